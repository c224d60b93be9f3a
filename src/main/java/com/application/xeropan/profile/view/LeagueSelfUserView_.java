/*
 * Builds the self-user row in code. The constructor registers the view with its own notifier, and
 * build() runs onFinishInflate to inflate the row layout into the view. The notifier then sets the
 * three text fields so bind can use them.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LeagueSelfUserView with its layout inflated and its views bound. Build it through build().
 */
public final class LeagueSelfUserView_ extends LeagueSelfUserView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LeagueSelfUserView_(Context context) {
        super(context);
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration goes to the view's own notifier, which is swapped in for this call and then
        // swapped back.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LeagueSelfUserView build(Context context) {
        LeagueSelfUserView_ instance = new LeagueSelfUserView_(context);
        // A view made in code gets no onFinishInflate from a layout inflater, so build() calls it;
        // without this the text fields stay null.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from adding the layout twice.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_league_user_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends android.view.View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        leaguePlacement = ((TextView) hasViews.internalFindViewById(R.id.leaguePlacement));
        leagueUserName = ((TextView) hasViews.internalFindViewById(R.id.leagueUserName));
        leagueUserPoints = ((TextView) hasViews.internalFindViewById(R.id.leagueUserPoints));
    }
}
