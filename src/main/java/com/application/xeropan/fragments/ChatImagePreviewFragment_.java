/*
 * Builds ChatImagePreviewFragment and wires it up. The builder stores the URL in the argument
 * bundle, onCreateView reads it back into imgUrl and inflates the layout, and onViewCreated finds
 * the image view before calling init. This order matters, because init needs both imgUrl and
 * previewImage.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.views.ChatImageView;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * ChatImagePreviewFragment with its image URL argument and its view bound.
 */
public final class ChatImagePreviewFragment_ extends ChatImagePreviewFragment {

    /**
     * This bundle key is shared by the builder's imgUrl setter and by onCreateView, so both must
     * use the same string.
     */
    public static final String IMG_URL_ARG = "imgUrl";

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args_ = getArguments();
        // If the key is missing, imgUrl keeps its earlier value, which is null for a new fragment.
        if (args_ != null && args_.containsKey(IMG_URL_ARG)) {
            imgUrl = args_.getString(IMG_URL_ARG);
        }
        return inflater.inflate(R.layout.fragment_chat_image_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewImage = (ChatImageView) view.findViewById(R.id.previewImage);
        // init must follow the lookup above, or previewImage would still be null.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatImagePreviewFragment> {

        @Override
        public ChatImagePreviewFragment build() {
            ChatImagePreviewFragment_ fragment_ = new ChatImagePreviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ imgUrl(String imgUrl) {
            args.putString(IMG_URL_ARG, imgUrl);
            return this;
        }
    }
}
