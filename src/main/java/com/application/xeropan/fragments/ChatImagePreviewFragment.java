/*
 * Shows one chat picture over the screen: the image URL arrives as a fragment argument and is
 * passed to the image view once the views are bound.
 */
package com.application.xeropan.fragments;

import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.views.ChatImageView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * A picture of the chat shown over the screen.
 */
@EFragment(R.layout.fragment_chat_image_preview)
public class ChatImagePreviewFragment extends Fragment {

    @FragmentArg
    String imgUrl;

    @ViewById
    ChatImageView previewImage;

    /**
     * Runs after the view is bound, so previewImage is set here; imgUrl stays null if no URL
     * argument was given.
     */
    @AfterViews
    void init() {
        previewImage.setImageUrl(imgUrl);
    }
}
