package com.application.xeropan;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The certificates: one row per island level with the stars earned there.
 */
@EActivity(R.layout.activity_certification)
public class CertificationActivity extends AppCompatActivity {

    @Extra
    ArrayList<IslandProgressionDTO> islandProgressionDTOS;

    @ViewById
    LinearLayout certificateList;

    @AfterViews
    void init() {
        if (islandProgressionDTOS == null) {
            return;
        }
        for (IslandProgressionDTO progression : islandProgressionDTOS) {
            TextView row = new TextView(this);
            row.setText(getString(UiUtils.getStringResName(this, "current_level_title_" + progression.getIslandLevel())) + "  "
                    + getString(R.string.Certification_Score_On_Profile, String.valueOf(progression.getEarnedStars()),
                    String.valueOf(progression.getMaxStars())));
            certificateList.addView(row);
        }
    }
}
