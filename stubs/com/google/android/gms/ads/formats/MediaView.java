// A stand-in for Google Mobile Ads' MediaView (play-services-ads, not on Maven Central): the image
// or video of a native ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
