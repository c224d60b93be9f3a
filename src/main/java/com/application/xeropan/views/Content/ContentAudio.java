/*
 * Shows a play button for one content audio asset: bind loads the asset and sets a tap handler
 * that plays it, and clear drops the handler and the model. pageId is kept only to be read back
 * through getPageId.
 */
package com.application.xeropan.views.Content;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.content.ContentAssetModel;

/**
 * A play button for a test's audio. A tap plays the asset through the app's audio manager.
 */
public class ContentAudio extends FrameLayout {

    private ContentAssetModel model;
    private int pageId;

    public ContentAudio(Context context) {
        super(context);
        init();
    }

    public ContentAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentAudio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_content_audio, this);
    }

    /**
     * Binds the audio of the test on the given page.
     */
    public void bind(ContentAssetModel model, Activity activity, int pageId) {
        this.model = model;
        this.pageId = pageId;
        final XAudioManager audioManager = XAudioManager_.getInstance_(activity);
        // Loading at bind time readies the asset before the first tap.
        audioManager.loadAudio(model.getAsset());
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the model field at tap time, so it plays whatever the last bind set.
                audioManager.play(ContentAudio.this.model.getAsset(), null);
            }
        });
    }

    public int getPageId() {
        return pageId;
    }

    public void clear() {
        // The handler goes first, so after clear no tap reaches the nulled model.
        setOnClickListener(null);
        model = null;
    }
}
