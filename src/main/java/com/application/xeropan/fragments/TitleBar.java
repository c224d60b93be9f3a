package com.application.xeropan.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;

/**
 * Title bar of a screen: its title and a back button that closes the screen.
 */
public class TitleBar extends Fragment {

    private TextView title;
    private ImageView backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title_bar, container, false);
        title = view.findViewById(R.id.titleBarTitle);
        backButton = view.findViewById(R.id.titleBarBack);
        // init, setTitle and setBackIcon use these views, so they must not be called before
        // onCreateView.
        return view;
    }

    /**
     * Shows the title; the back button finishes the activity.
     */
    public void init(final Activity activity, String titleText) {
        title.setText(titleText);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so the activity's own back handling decides
                // what happens.
                activity.onBackPressed();
            }
        });
    }

    public void setTitle(String titleText) {
        title.setText(titleText);
    }

    /**
     * Hides the bar's shadow (its elevation), e.g. when tabs continue the bar below it.
     */
    public void setShadowInvisible(boolean invisible) {
        if (getView() != null) {
            // Without a view the call is ignored. Otherwise, false restores the elevation from
            // title_bar_elevation.
            getView().setElevation(invisible ? 0 : getResources().getDimension(R.dimen.title_bar_elevation));
        }
    }

    public void setBackIcon(int iconRes) {
        backButton.setImageResource(iconRes);
    }
}
