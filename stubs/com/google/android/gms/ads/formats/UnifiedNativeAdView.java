// A stand-in for Google Mobile Ads' UnifiedNativeAdView (play-services-ads, not on Maven Central):
// the frame a native ad is shown in.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }
}
