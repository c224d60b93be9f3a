package com.application.xeropan.modules.tooltip;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Shows the one-time hints: each type is shown once, and the fact that it has been shown is kept
 * in the app's preferences.
 */
@EBean(scope = EBean.Scope.Singleton)
public class TooltipManager {

    /**
     * Name of the preferences file that holds one boolean per hint type. No other setting is
     * stored in it.
     */
    private static final String PREFERENCES = "tooltips";

    @RootContext
    Context context;

    /**
     * Told when the user closes a hint.
     */
    public interface OnTooltipHiddenListener {
        void onTooltipHidden();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * True while the hint of this type has not been shown yet.
     */
    public boolean shouldShow(TooltipType type) {
        // A type that was never recorded reads as false, so every hint starts out as due to be
        // shown.
        return !getPreferences().getBoolean(type.name(), false);
    }

    /**
     * Form without a listener: a tap on the hint only removes the view.
     */
    public View createTooltip(Context context, TooltipType type, ViewGroup container, String text) {
        return createTooltip(context, type, container, null, text);
    }

    /**
     * Puts the hint into the container and marks its type as shown. A tap closes it and tells the
     * listener. A null text shows the type's own text.
     */
    public View createTooltip(Context context, TooltipType type, ViewGroup container, OnTooltipHiddenListener listener, String text) {
        // attachToRoot is false, so the container's layout params are applied. The view is
        // attached only by the addView below.
        View tooltip = LayoutInflater.from(context).inflate(R.layout.tooltip_view, container, false);
        TextView tooltipText = tooltip.findViewById(R.id.tooltipText);
        tooltipText.setText(text != null ? text : context.getString(type.getTextRes()));
        tooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(tooltip);
                if (listener != null) {
                    listener.onTooltipHidden();
                }
            }
        });
        container.addView(tooltip);
        // The type counts as shown as soon as the hint is put on screen, not when the user closes
        // it. apply() writes in the background.
        getPreferences().edit().putBoolean(type.name(), true).apply();
        return tooltip;
    }

    /**
     * Removes the hints that were put into the container; a null container is left alone.
     */
    public void removeTooltipViews(ViewGroup container) {
        if (container == null) {
            return;
        }
        // Walks from the last child so that removing one does not shift the indexes still to be
        // visited. Only children with the tooltipRoot id are removed.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child.getId() == R.id.tooltipRoot) {
                container.removeViewAt(i);
            }
        }
    }
}
