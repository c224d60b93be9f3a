/*
 * Concrete AndroidAnnotations subclass of InviteFriendButtonView. On the first onFinishInflate it
 * inflates the button layout into itself, looks up each child by id into the parent's fields, then
 * calls the parent's init. Each constructor registers the view with its own notifier, and the
 * build factories construct the view and call onFinishInflate at once, so instances created in
 * code also get their children. setRightIcon, startButtonPulse and bind hand the parent's
 * implementation to UiThreadExecutor so it runs on the main thread.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.application.xeropan.R;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InviteFriendButtonView_ extends InviteFriendButtonView
        implements HasViews, OnViewChangedListener {

  /**
   * Ensures the layout is inflated only once, even though onFinishInflate can run twice: once from
   * build and once from XML inflation.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public InviteFriendButtonView_(Context context) {
    super(context);
    init_();
  }

  public InviteFriendButtonView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public InviteFriendButtonView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public InviteFriendButtonView_(
      Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    init_();
  }

  /**
   * Calls onFinishInflate by hand because a view built in code is never inflated from XML, and its
   * child fields would otherwise stay null.
   */
  public static InviteFriendButtonView build(Context context) {
    InviteFriendButtonView_ instance = new InviteFriendButtonView_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static InviteFriendButtonView build(Context context, AttributeSet attrs) {
    InviteFriendButtonView_ instance = new InviteFriendButtonView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static InviteFriendButtonView build(
      Context context, AttributeSet attrs, int defStyle) {
    InviteFriendButtonView_ instance = new InviteFriendButtonView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  public static InviteFriendButtonView build(
      Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    InviteFriendButtonView_ instance =
        new InviteFriendButtonView_(context, attrs, defStyle, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  private void init_() {
    // The previous notifier is swapped out, this view is registered, and the previous notifier is
    // put back. This way the registration lands only on this view's own notifier and leaves any
    // outer notifier as it was.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void setRightIcon(final Drawable iconRight) {
    // The empty id together with the zero delay runs the parent method as a main-thread task with
    // no delay.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        InviteFriendButtonView_.super.setRightIcon(iconRight);
      }
    }, 0);
  }

  @Override
  public void startButtonPulse() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        InviteFriendButtonView_.super.startButtonPulse();
      }
    }, 0);
  }

  @Override
  public void bind(final Drawable iconLeft, final String text, final ButtonLeftIconType rightIconType, final OnClickListener onClickListener) {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        InviteFriendButtonView_.super.bind(iconLeft, text, rightIconType, onClickListener);
      }
    }, 0);
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      InviteFriendButtonView_.inflate(getContext(), R.layout.view_invite_friend_button, this);
      // Triggers onViewChanged on this view, which fills the child fields right after inflation.
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    // The parent's onFinishInflate runs on every call, not only on the first.
    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // If an id is absent from the layout, the lookup gives null and the matching field stays null.
    root = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.root);
    leftIcon = (ImageView) hasViews.internalFindViewById(R.id.leftIcon);
    rightIconContainer = (LinearLayout) hasViews.internalFindViewById(R.id.rightIconContainer);
    rightIcon = (ImageView) hasViews.internalFindViewById(R.id.rightIcon);
    buttonText = (AutofitTextView) hasViews.internalFindViewById(R.id.buttonText);
    plusXcContainer = (PercentRelativeLayout) hasViews.internalFindViewById(R.id.plusXcContainer);
    plusXcImageContainer = (LinearLayout) hasViews.internalFindViewById(R.id.plusXcImageContainer);
    plusXcValue = (AutofitTextView) hasViews.internalFindViewById(R.id.plusXcValue);
    plusXcImage = (ImageView) hasViews.internalFindViewById(R.id.plusXcImage);
    // The parent's init runs only after every child field has been assigned.
    init();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so a wrong target type only fails where the caller uses the result.
    return (T) findViewById(id);
  }

}
