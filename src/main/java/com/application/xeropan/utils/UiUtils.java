package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Screen sizes, resource lookups by name and small view helpers.
 */
public class UiUtils {

    /**
     * Screens whose long side is at most this many times the short side count as tablet-shaped
     * (4:3 is 1.33, 16:10 is 1.6, phones are 16:9 = 1.78 or longer).
     */
    private static final float TABLET_MAX_RATIO = 1.6f;

    /**
     * How displayImage scales the picture into the view.
     */
    public enum ImageOption {
        /** Fills the view, cropping what does not fit. */
        SQUARE,
        /** Fits the whole image inside the card. */
        MEMORY_GAME
    }

    /**
     * In pixels, for the current orientation, so width and height swap when the screen rotates.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Uses the long and short side, so the answer does not change with orientation. 1280x800 gives
     * 1.6 and counts as a tablet; 1920x1080 gives 1.78 and does not.
     */
    public static boolean isTabletRatio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // A zero short side (no metrics yet) counts as not a tablet rather than dividing by zero.
        return shortSide > 0 && longSide / shortSide <= TABLET_MAX_RATIO;
    }

    /**
     * Animations are off when the system animator duration scale is 0.
     */
    public static boolean isAnimationEnabled(Context context) {
        // A missing setting reads as 1, so animations count as on. Only an exact 0 turns them off.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
    }

    /**
     * The id of the string resource with that name, 0 if there is none.
     */
    public static int getStringResName(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    /**
     * The id of the drawable with that name; throws Resources.NotFoundException if there is none.
     */
    public static int getDrawableResName(Context context, String name) {
        // getIdentifier returns 0 when nothing of that name and type exists; 0 is never a valid
        // resource id.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // Unlike getStringResName, a missing drawable is an error here, not a 0 the caller has to
        // check.
        if (id == 0) {
            throw new Resources.NotFoundException(name);
        }
        return id;
    }

    /**
     * Sets the given margins of the view; a null argument keeps that margin.
     */
    public static void setMargin(View view, Integer top, Integer bottom, Integer left, Integer right) {
        // The view must already have layout params of a MarginLayoutParams kind; otherwise the
        // cast or the read fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // setMargins takes left, top, right, bottom, which is not the parameter order of this
        // method.
        params.setMargins(left != null ? left : params.leftMargin,
                top != null ? top : params.topMargin,
                right != null ? right : params.rightMargin,
                bottom != null ? bottom : params.bottomMargin);
        // Setting the params again makes the view request a new layout with the new margins.
        view.setLayoutParams(params);
    }

    /**
     * Enables or disables the view and every view inside it.
     */
    public static void setEnabledAll(View view, boolean enabled) {
        // The group itself first, then each child recursively, so nested groups are reached at any
        // depth.
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledAll(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Crops the bitmap to the largest centred circle.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        // The square side is the short side: a 200x300 bitmap gives a 200x200 result.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle must be drawn before the Xfermode is set: it is the destination that SRC_IN
        // keeps the bitmap inside.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the crop: for 200x300, left is 0 and top is (300 - 200) / 2 = 50, so source rows
        // 50 to 250 are used.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /**
     * True when the window has a display cutout at its top.
     */
    public static boolean hasNotch(Activity activity) {
        return getNotchHeight(activity) > 0;
    }

    /**
     * Height of the display cutout at the top of the window in pixels, 0 without one.
     */
    public static int getNotchHeight(Activity activity) {
        // DisplayCutout exists from API 28, so older devices always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null until the decor view is attached, so a call made too early gives 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null ? cutout.getSafeInsetTop() : 0;
    }

    /**
     * fit() waits until the view has a size before loading.
     */
    public static void displayImage(String url, ImageView imageView, ImageOption option) {
        switch (option) {
            case SQUARE:
                Picasso.with(imageView.getContext()).load(url).fit().centerCrop().into(imageView);
                break;
            case MEMORY_GAME:
                Picasso.with(imageView.getContext()).load(url).fit().centerInside().into(imageView);
                break;
        }
    }
}
