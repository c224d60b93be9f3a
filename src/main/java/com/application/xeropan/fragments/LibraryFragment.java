package com.application.xeropan.fragments;

import android.widget.Button;

import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The library page of the island screen: the way into the lesson catalogue.
 */
@EFragment(R.layout.fragment_library)
public class LibraryFragment extends XFragment {

    @ViewById
    Button openCatalogueButton;

    /**
     * Called from LibraryFragment_ once the button is bound. The catalogue is started from the
     * host activity.
     */
    void init() {
        openCatalogueButton.setOnClickListener(v -> LessonCatalogueActivity_.intent(getActivity()).start());
    }
}
