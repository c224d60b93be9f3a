/*
 * Creates the code input view ready for use: the constructor fills classRoomWebServerService and
 * sessionManager, and build() runs onFinishInflate, which inflates the layout once and binds
 * codeInput and codeLabel through onViewChanged. Use build() rather than the constructor, since
 * bind() needs those views.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.dkt.SessionManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * CodeInputWithLabelView with its beans set, its layout inflated and its views bound. Build it
 * with build().
 */
public final class CodeInputWithLabelView_ extends CodeInputWithLabelView implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so a later call does not inflate the layout a second time.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CodeInputWithLabelView_(Context context) {
        super(context);
        // This view's notifier is made current only while it registers, then the previous one is
        // restored, so views built at the same time keep their own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(context);
        sessionManager = SessionManager_.getInstance_(context);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CodeInputWithLabelView build(Context context) {
        CodeInputWithLabelView_ instance = new CodeInputWithLabelView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_code_input_with_label, this);
            // Calls onViewChanged, which looks up both views by id.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        codeInput = (EditText) hasViews.internalFindViewById(R.id.codeInput);
        codeLabel = (TextView) hasViews.internalFindViewById(R.id.codeLabel);
    }
}
