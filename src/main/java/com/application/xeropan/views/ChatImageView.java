/*
 * Keeps the URL of a chat image and, each time a non-empty URL is set, loads that picture into
 * this view through MyPicasso.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.application.xeropan.profile.controller.MyPicasso;

/**
 * An image of the chat, loaded from its URL.
 */
public class ChatImageView extends AppCompatImageView {

    private String imageUrl;

    public ChatImageView(Context context) {
        super(context);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        // A null or empty URL is only stored; nothing loads and the image shown before stays.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            MyPicasso.with(getContext()).load(imageUrl).into(this);
        }
    }
}
