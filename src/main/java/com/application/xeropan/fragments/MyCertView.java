/*
 * Shows the certification card for the island the application marks as current. bind stores the
 * list and picks an entry from it, then fills the title, the star score and a progress bar from
 * that entry. init switches two text views to uniform auto-sizing once the views are injected.
 * Tapping the card logs an analytics event and opens the certification screen with the whole
 * stored list, so bind must run before a tap does anything.
 */
package com.application.xeropan.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.application.xeropan.CertificationActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.utils.UiUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_my_cert)
public class MyCertView extends FrameLayout {

    @App
    XeropanApplication app;
    @ViewById
    TextView certTitle;

    @ViewById
    TextView score;

    @ViewById
    ProgressBar progressBar;

    @ViewById
    ShimmerFrameLayout progressBarShimmerLayout;

    @ViewById
    TextView achievedCerts;

    @ViewById
    ConstraintLayout certButtonLayout;

    /**
     * Kept from the last bind so the click handler can pass the full list on; while it is null,
     * taps do nothing.
     */
    List<IslandProgressionDTO> islandProgressionDTOS;

    public MyCertView(Context context) {
        super(context);
    }

    public MyCertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyCertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Multiplies in float before dividing, so integer division cannot truncate small ratios to
     * zero: 7 of 20 stars gives 700 / 20 = 35. Results above 100 are capped, so 25 of 20 yields
     * 100. With a max of 0, earned stars give Infinity, which the int cast turns into
     * Integer.MAX_VALUE and the cap brings to 100; 0 of 0 gives NaN, which casts to 0.
     */
    private int calculateProgress(int earnedStar, int maxStar) {
        float safeEarnedStar = earnedStar * 100.0F;
        int percent = (int) (safeEarnedStar / (float) maxStar);
        if(percent > 100) {
            return 100;
        }
        return percent;
    }

    public void bind(List<IslandProgressionDTO> islandProgressionDTOS) {
        this.islandProgressionDTOS = islandProgressionDTOS;
        IslandProgressionDTO currentProgression = getCurrentProgression(islandProgressionDTOS);
        // When no entry can be picked, the views keep what they showed before, but the list is
        // still stored for the click handler.
        if(currentProgression != null && getContext() != null) {
            // The title is looked up by a resource name built from the level, so level 3 reads
            // current_level_title_3.
            certTitle.setText(UiUtils.getStringResName(getContext(),
                "current_level_title_" + currentProgression.getIslandLevel()));

            score.setText(getContext().getResources().getString(R.string.Certification_Score_On_Profile,
                                                                String.valueOf(currentProgression.getEarnedStars()),
                                                                String.valueOf(currentProgression.getMaxStars())));

            int progress = calculateProgress(currentProgression.getEarnedStars(),
                currentProgression.getMaxStars());
            progressBar.setProgress(progress);
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it scans every entry and keeps the last one
     * whose level equals app.getCurrentIsland(), so with duplicate levels the later entry wins;
     * with no match, the first entry is returned.
     */
    public IslandProgressionDTO getCurrentProgression(List<IslandProgressionDTO> islandProgressionDTOS) {
        if(islandProgressionDTOS == null || islandProgressionDTOS.isEmpty()) {
            return null;
        } else {
            IslandProgressionDTO currentProgression = islandProgressionDTOS.get(0);
            for(IslandProgressionDTO islandProgressionDTO : islandProgressionDTOS) {
                if(islandProgressionDTO.getIslandLevel() == app.getCurrentIsland()) {
                    currentProgression = islandProgressionDTO;
                }
            }
            return currentProgression;
        }
    }

    /**
     * Runs after view injection, because the annotated views are still null before then.
     */
    @AfterViews
    void init() {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(certTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(achievedCerts, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

    }

    @Click(R.id.certButtonLayout)
    public void onCertificationClick() {
        if(islandProgressionDTOS != null) {
            // Tracking failures are caught here, so they never keep the certification screen from
            // opening.
            try{
                AnalyticsManager_.getInstance_(getContext())
                    .trackEvent(AnalyticsManager.CTAEvent.VIEW_CERTIFICATE);
            } catch (Exception e) {}
            // The activity builder takes an ArrayList, so the stored list is cast to that type.
            CertificationActivity_.intent(getContext()).islandProgressionDTOS(
                (ArrayList<IslandProgressionDTO>) islandProgressionDTOS).start();
        }
    }
}
