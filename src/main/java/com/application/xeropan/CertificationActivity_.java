/*
 * Binds CertificationActivity to its layout at creation. onCreate reads the serialized island list
 * from the intent, sets the content view, finds the list view and only then calls init, which
 * needs both. The nested builder is how callers put the list into the intent and start the screen,
 * under the same key that onCreate reads.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.application.xeropan.models.dto.IslandProgressionDTO;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

/**
 * CertificationActivity with its extra injected and its view bound. Start it through intent(...).
 */
public final class CertificationActivity_ extends CertificationActivity {
    public static final String ISLAND_PROGRESSION_DTOS_EXTRA = "islandProgressionDTOS";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras_ = getIntent().getExtras();
        // Without the key the field stays null, which init treats as nothing to show.
        if (extras_ != null && extras_.containsKey(ISLAND_PROGRESSION_DTOS_EXTRA)) {
            islandProgressionDTOS = (ArrayList<IslandProgressionDTO>) extras_.getSerializable(ISLAND_PROGRESSION_DTOS_EXTRA);
        }
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, and certificateList must be bound before
        // init adds rows to it.
        setContentView(R.layout.activity_certification);
        certificateList = (LinearLayout) findViewById(R.id.certificateList);
        init();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, CertificationActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an activity can receive a result; from any other context the screen is simply
            // started and the request code is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the list as an extra under the key onCreate reads back.
         */
        public IntentBuilder_ islandProgressionDTOS(ArrayList<IslandProgressionDTO> islandProgressionDTOS) {
            return super.extra(ISLAND_PROGRESSION_DTOS_EXTRA, islandProgressionDTOS);
        }
    }
}
