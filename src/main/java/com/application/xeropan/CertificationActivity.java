/*
 * Lists the island levels handed in as an extra, one text row each with the level's title and its
 * earned and maximum stars, and opens a level's certificate when its row is tapped. init builds
 * the rows once the views are bound; a tap calls openCertificate, which fetches that level's
 * progression item from the server and hands it to LinkHelper. A failed fetch is only logged, so
 * the tap then shows nothing.
 */
package com.application.xeropan;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The certificates: one row per island level with the stars earned there; a tapped row opens that
 * island's certificate.
 */
@EActivity(R.layout.activity_certification)
public class CertificationActivity extends AppCompatActivity {

    @Extra
    ArrayList<IslandProgressionDTO> islandProgressionDTOS;

    @ViewById
    LinearLayout certificateList;

    @AfterViews
    void init() {
        // Without the extra the list stays empty and no row is built.
        if (islandProgressionDTOS == null) {
            return;
        }
        for (IslandProgressionDTO progression : islandProgressionDTOS) {
            TextView row = new TextView(this);
            // The title's string resource is found from a name built from the level, e.g. level 3
            // gives current_level_title_3; the score string then gets earned and maximum stars as
            // text, such as 12 and 15.
            row.setText(getString(UiUtils.getStringResName(this, "current_level_title_" + progression.getIslandLevel())) + "  "
                    + getString(R.string.Certification_Score_On_Profile, String.valueOf(progression.getEarnedStars()),
                    String.valueOf(progression.getMaxStars())));
            // The lambda captures this row's progression, so each row opens its own level.
            row.setOnClickListener(v -> openCertificate(progression.getIslandLevel()));
            certificateList.addView(row);
        }
    }

    /**
     * Fetches the certificate of the island level and shows it.
     */
    void openCertificate(int islandLevel) {
        // The request returns at once; the certificate is opened only when the answer reaches
        // success.
        WebServerService_.getInstance_(this).getIslandProgressionItem(islandLevel, new Callback<IslandProgressionItemDTO>() {
            @Override
            public void success(IslandProgressionItemDTO item, Response response) {
                new LinkHelper(CertificationActivity.this).openCertificate(item);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.w("Certification", "certificate of island " + islandLevel + " not fetched", error);
            }
        });
    }
}
