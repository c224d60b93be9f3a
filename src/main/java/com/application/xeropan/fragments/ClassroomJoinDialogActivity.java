/*
 * Runs the join-a-class popup: the user types a class code, and the code view looks it up and
 * stores the matching class. Depending on membership and class type, the user may also need to
 * tick the terms and privacy checkboxes before the next button is enabled. onCreate builds the
 * checkbox items and the dialog manager, and init binds them to the views once the layout exists.
 * A tap on next either sends a join request in the background or hands the class to onboarding. A
 * successful join leads to getProfile and then refreshLocalUser, whose promise callbacks continue
 * the flow.
 */
package com.application.xeropan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.ClassroomType;
import com.application.xeropan.classroom.model.ShowClassNotFoundExplanationPopupEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.classroom.utils.ClassRoomErrorHandler;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.DialogItemVM;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.ProfileScopes;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.utils.UXDialogManager;
import com.application.xeropan.views.CodeInputWithLabelView;
import com.application.xeropan.views.CodeInputWithLabelView_;
import com.application.xeropan.views.DialogItemWithCheckBoxView;
import com.application.xeropan.views.UxMainButtonView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Dialog-styled activity. Its manager and item fields are filled in onCreate and read later by
 * init, bind and the class-type switch, so those calls rely on onCreate having run first.
 */
@EActivity(R.layout.activity_classroom_join)
public class ClassroomJoinDialogActivity extends XActivity {
    /**
     * Alpha that bind applies to the message text for DKT members, so the header reads as
     * inactive.
     */
    private static final float DISABLED_ALPHA = 0.3f;
    /**
     * Exact number of child views setDialogItems expects in checkBoxContainer before it swaps item
     * data. With any other count it does nothing.
     */
    private static final int NUMBER_OF_CHECKBOXES = 2;

    @ViewById
    FrameLayout upperCustomViewContainer;
    @ViewById
    UxMainButtonView nextButton;
    @ViewById
    LinearLayout checkBoxContainer;
    @ViewById
    TextView title;
    @ViewById
    TextView message;
    @ViewById
    ImageView dialogCloseButton;
    @ViewById
    LinearLayout contentContainer;
    @ViewById
    ConstraintLayout uxDialogRoot;

    /**
     * Built in onCreate and consumed by init through bind. The code-lookup callbacks also use it
     * to track input validity and button state.
     */
    UXDialogManager uxDialogManager;
    /**
     * Set only when a code lookup succeeds. While it is null, onNextClicked does nothing.
     */
    ClassRoomDTO classRoom;
    /**
     * The four checkbox items stay null for DKT members, because each init method skips building
     * them.
     */
    DialogItemWithCheckBoxVM classroomTermsAndConditionsItem;
    DialogItemWithCheckBoxVM classroomPrivacyPolicyItem;
    DialogItemWithCheckBoxVM nexusTermsAndConditionsItem;
    DialogItemWithCheckBoxVM nexusPrivacyPolicyItem;
    /**
     * Starts as CLASSROOM because the manager is first built with the classroom items. Selecting
     * CLASSROOM before any other type is therefore a no-op in setDialogUrls.
     */
    ClassroomType previousClassromType = ClassroomType.CLASSROOM;
    /**
     * Set by init just before it calls bind. bind uses it to tell a real binding from an early
     * call that should only store the manager.
     */
    private boolean initialized = false;

    @Bean
    SalesFlowManager salesFlowManager;

    // Forwards the dialog items to the next button callback, if one is set
    static void notifyNextButtonClicked(UXDialogManager manager, View view) {
        if (manager.getNextButtonCallback() != null) {
            manager.getNextButtonCallback().onNext(manager.getItems());
        }
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        simplePopupHelper = new SimplePopupHelper();
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        // The items must exist before initUxDialogManager runs, because that method adds the two
        // classroom items to the dialog.
        initClassroomTermsAndConditionsItem();
        initClassroomPrivacyPolicyItem();
        initNexusTermsAndConditionsItem();
        initNexusPrivacyPolicyItem();
        initUxDialogManager();
    }

    /**
     * DKT members get no terms or privacy checkboxes: every item init is skipped, and the dialog
     * message is left out.
     */
    private boolean hasToDisableTocAndPp() {
        return sessionManager.isDktMember();
    }

    private void initClassroomPrivacyPolicyItem() {
        // For DKT members the field stays null and no checkbox is created for it.
        if (!hasToDisableTocAndPp())
            classroomPrivacyPolicyItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.classroom_privacy_policy_link), true)
                    .setOptionId("opt_in_system")
                    .setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.classroom_privacy_policy_clickable_text))
                    .setClickableStringColor(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(new ClassroomPrivacyPolicyClickCallback(this))
                    .build();
    }

    private void initClassroomTermsAndConditionsItem() {
        if (!hasToDisableTocAndPp()) {
            classroomTermsAndConditionsItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.classroom_terms_and_conditions_link), true)
                    .setOptionId("opt_in_system")
                    .setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.classroom_terms_and_conditions_clickable_text))
                    .setClickableStringColor(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(new ClassroomTermsClickCallback(this))
                    .build();
        }
    }

    private void initNexusPrivacyPolicyItem() {
        if (!hasToDisableTocAndPp()) {
            nexusPrivacyPolicyItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.nexus_privacy_policy_link), true)
                    .setOptionId("opt_in_system")
                    .setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.nexus_privacy_policy_clickable_text))
                    .setClickableStringColor(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(new NexusPrivacyPolicyClickCallback(this))
                    .build();
        }
    }

    private void initNexusTermsAndConditionsItem() {
        if (!hasToDisableTocAndPp()) {
            nexusTermsAndConditionsItem = new DialogItemWithCheckBoxVM.ItemBuilder(DialogItemVM.DialogItemType.ITEM_WITH_CHECK_BOX, getResourcesForString().getString(R.string.nexus_terms_and_conditions_link), true)
                    .setOptionId("opt_in_system")
                    .setDisabled(hasToDisableTocAndPp())
                    .setClickableText(getResourcesForString().getString(R.string.nexus_terms_and_conditions_clickable_text))
                    .setClickableStringColor(getResources().getColor(R.color.gdpr_dialog_dark_blue))
                    .setClickableStringCallback(new NexusTermsClickCallback(this))
                    .build();
        }
    }

    private void initUxDialogManager() {
        // The code input view is built here so it can serve as the dialog's upper custom view and
        // then be bound to the lookup callbacks below.
        CodeInputWithLabelView codeInputWithLabelView = CodeInputWithLabelView_.build(this);
        uxDialogManager = new UXDialogManager.Builder()
                .setTitle(getResources().getString(R.string.settings_join_to_class))
                .setMessage(hasToDisableTocAndPp() ? null : getResources().getString(R.string.manual_join_popup_checkbox_header_title))
                .setUpperCustomView(codeInputWithLabelView)
                .setNextButtonText(getResources().getString(R.string.classroom_join_popup_button_label))
                .setShowKeyboardOnEditTextClick(true)
                .setNextButtonTopMargin(Math.round(getResources().getDimension(R.dimen.Can_not_find_language_popUp_nextButtonTopMargin)))
                .addDialogItem(classroomTermsAndConditionsItem)
                .addDialogItem(classroomPrivacyPolicyItem)
                .setNextButtonListener(new NextButtonCallback(this))
                .showCloseButton()
                .build();
        // Together with the setIsInputValid calls in the lookup callbacks, this makes the manager
        // take the code's validity into account, not only the checkboxes.
        uxDialogManager.setHasToConsiderInputState(true);
        codeInputWithLabelView.bind(new ClassRoomCodeInputCallback(this), new Callback<ClassRoomDTO>() {
            @Override
            public void success(ClassRoomDTO o, Response response) {
                uxDialogManager.setIsInputValid(true);
                // && binds tighter than ||. For example, a DKT member entering a faculty class
                // gets the button enabled even though no checkboxes exist. A non-DKT user needs
                // every required box ticked.
                if (uxDialogManager.areAllRequiredCheckboxesChecked() || sessionManager.isDktMember() && o.isFaculty()) {
                    nextButton.enableButton();
                }
                // The class is stored even when the button stays disabled, so ticking the boxes
                // later can enable next without a new lookup.
                classRoom = o;
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed lookup marks the input invalid and disables next. classRoom is not
                // changed here.
                uxDialogManager.setIsInputValid(false);
                uxDialogManager.disableButton();
            }
        }, new ClassRoomJoinErrorCallback(this));
    }

    final void refreshLocalUser(final Student student, final boolean startOnboarding) {
        org.jdeferred.DeferredManager disposables = new org.jdeferred.impl.DefaultDeferredManager();
        // refreshUser returns a promise. Its done and fail callbacks receive the joined student
        // and the onboarding flag, so the join can be finished or retried without repeating the
        // request.
        final org.jdeferred.Promise profileDTO = salesFlowManager.refreshUser();
        disposables.when(profileDTO);
        profileDTO.done(new RefreshUserSuccessCallback(this, student, startOnboarding));
        profileDTO.fail(new RefreshUserErrorCallback(this, student, startOnboarding));
    }

    private void setDialogItems(DialogItemWithCheckBoxVM classroomTermsAndConditionsItem, DialogItemWithCheckBoxVM classroomPrivacyPolicyItem) {
        // The null check covers calls made before views are injected. The count check skips
        // layouts without exactly the two checkbox views, such as the empty container shown to DKT
        // members.
        if (checkBoxContainer != null && checkBoxContainer.getChildCount() == NUMBER_OF_CHECKBOXES) {
            if (checkBoxContainer.getChildAt(0) instanceof DialogItemWithCheckBoxView) {
                ((DialogItemWithCheckBoxView) checkBoxContainer.getChildAt(0)).reloadData(classroomTermsAndConditionsItem);
            }
            if (checkBoxContainer.getChildAt(1) instanceof DialogItemWithCheckBoxView) {
                ((DialogItemWithCheckBoxView) checkBoxContainer.getChildAt(1)).reloadData(classroomPrivacyPolicyItem);
            }
        }
    }

    private void setDialogUrls(ClassroomType classroomType) {
        // Runs only when the type actually changes and the user is not a DKT member. For example,
        // choosing NEXUS after the initial CLASSROOM swaps both items and the header text, and
        // choosing NEXUS a second time does nothing.
        if (classroomType != previousClassromType && !sessionManager.isDktMember()) {
            switch (classroomType) {
                case CLASSROOM:
                    setDialogItems(classroomTermsAndConditionsItem, classroomPrivacyPolicyItem);
                    setMessageTextAnimated(getResourcesForString().getText(R.string.manual_join_popup_checkbox_header_title));
                    break;
                case NEXUS:
                    setDialogItems(nexusTermsAndConditionsItem, nexusPrivacyPolicyItem);
                    setMessageTextAnimated(getResourcesForString().getText(R.string.nexus_manual_join_popup_checkbox_header_title));
                    break;
            }
            // Recorded after the swap, so a repeated selection of the same type skips the switch
            // entirely.
            previousClassromType = classroomType;
        }
    }

    private void setMessageTextAnimated(CharSequence text) {
        // Fades the message out over 100 ms, then passes the new text to the callback.
        // showMessageText is the matching set-and-fade-in step.
        AnimationHelper.alphaFadeOutAnimation(message, 100, new MessageFadeOutCallback(this, text));
    }

    private void showClassNotFoundExplanationForDktUserSearchesB2cClass() {
        ServiceBus.triggerEvent(new ShowClassNotFoundExplanationPopupEvent());
        // The event lets another screen show the explanation popup. This dialog then closes.
        finish();
    }

    private void startClassroomOnboarding() {
        // The chosen class goes into the shared holder, and result code 1 tells the caller to
        // continue with classroom onboarding.
        ClassRoomDataHolder.setClassroomToJoin(classRoom);
        setResult(1, new Intent());
        finish();
    }

    public void onClassroomTypeSelected(ClassroomType classroomType) {
        setDialogUrls(classroomType);
    }

    public void finishJoin(Student student, boolean startOnboarding, ProfileDTO profileDTO) {
        // Pending invitation and class codes are cleared once the join has succeeded.
        app.getSettings().setInvitationCode(null);
        app.getSettings().setClassRoomCode(null);

        app.setStudent(student);

        ClassRoomDataHolder.setClassroomToJoin(classRoom);
        // Without onboarding, a join event is broadcast and the dialog closes with an OK result.
        // Otherwise the caller is told to start onboarding.
        if (!startOnboarding) {
            ClassRoomJoinOrLeaveEvent event = new ClassRoomJoinOrLeaveEvent(true, classRoom, false, false, true, false);
            ServiceBus.triggerEvent(event);
            finishWithOk();
        } else {
            startClassroomOnboarding();
        }
    }

    public void handleJoinError(Student student, boolean startOnboarding, RetrofitError error) {
        // The dialog text is the cause's toString. It is an empty string when there is no error or
        // no cause.
        final String errorMessage = error != null && error.getCause() != null ? error.getCause().toString() : "";
        handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                // Retry repeats only the user refresh, not the join request, because the
                // server-side join had already succeeded.
                refreshLocalUser(student, startOnboarding);
            }
        }));
    }

    public void showMessageText(CharSequence text) {
        message.setText(text);
        AnimationHelper.alphaFadeInAnimation(message, 100);
    }

    public void openClassroomPrivacyPolicy() {
        SimpleWebViewActivity_.intent(this)
                .title(getResources().getString(R.string.classroom_privacy_policy_redirect_url))
                .url(I18nHelper_.getInstance_(this).getClassroomPPLink())
                .hideCoin(true)
                .start();
    }

    /**
     * The list argument is not read. The branches are tried in order, and the first match decides
     * whether to join directly or to go through onboarding.
     */
    public void onNextClicked(List list) {
        if (classRoom != null) {
            try {
                AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.CLASSROOM_JOIN);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // DKT members joining a faculty class join directly and skip onboarding.
            if (classRoom.isFaculty() && sessionManager.isDktMember()) {
                startJoinRequest(classRoom, false);
            } else if (app.getCurrentUser() != null && app.getCurrentUser().isRegisteredWithProvider()) {
                //User already registered with a provider
                startJoinRequest(classRoom, false);
            } else if (app.getCurrentUser() != null && !app.getCurrentUser().getClassroomInfo().isNeedToShowChangeNameScreen()) {
                // For example, a user whose interest chooser was never shown gets startOnboarding
                // true, so finishJoin later routes to onboarding instead of closing with OK.
                startJoinRequest(classRoom, !app.getSettings().isClassroomInterestChooserShown());
            } else {
                // This covers a missing user or a user who still has to see the change-name
                // screen. Both go to onboarding without contacting the server.
                startClassroomOnboarding();
            }
        }

    }

    public void bind(UXDialogManager uxDialogManager) {
        // An early call, before init has set the flag, only stores the manager. The views are
        // filled in when init calls bind again.
        if (!initialized) {
            this.uxDialogManager = uxDialogManager;
            return;
        }
        for (DialogItemVM dialogItem : uxDialogManager.getItems()) {
            if (dialogItem instanceof DialogItemWithCheckBoxVM) {
                DialogItemWithCheckBoxVM item = (DialogItemWithCheckBoxVM) dialogItem;
                // Any required checkbox disables next right away. The checkbox views built by the
                // manager receive nextButton so they can change its state.
                if (item.isRequired()) {
                    nextButton.disableButton(true);
                }
                DialogItemWithCheckBoxView dialogWithCheckBoxItemView = uxDialogManager.getDialogWithCheckBoxItemView(this, item, nextButton);
                checkBoxContainer.addView(dialogWithCheckBoxItemView);
            }
        }
        if (uxDialogManager.getUpperCustomView() != null) {
            upperCustomViewContainer.addView(uxDialogManager.getUpperCustomView());
            // Makes the custom view's root fill the container before the layout is redrawn.
            uxDialogManager.getUpperCustomView().getRootView().setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
            upperCustomViewContainer.requestLayout();
        }
        title.setText(uxDialogManager.getTitle());
        dialogCloseButton.setOnClickListener(new DialogCloseClickListener(this));
        // Falls back to the generic next label when the manager carries no button text.
        String nextButtonText = uxDialogManager.getNextButtonText() != null ? uxDialogManager.getNextButtonText() : getResources().getString(R.string.GDPR_Dialog_Next_Button);
        nextButton.bind(nextButtonText, new NextButtonClickListener(uxDialogManager));
        if (uxDialogManager.getMessage() != null) {
            this.message.setText(uxDialogManager.getMessage());
        } else {
            this.message.setVisibility(View.GONE);
        }
        // For DKT members the message is dimmed with DISABLED_ALPHA. It is normally already
        // hidden, because their manager has no message.
        if (hasToDisableTocAndPp() && this.message != null) {
            this.message.setAlpha(DISABLED_ALPHA);
        }
        // Tapping the backdrop outside the dialog closes it, the same as the close button.
        uxDialogRoot.setOnClickListener(new UxDialogRootClickListener(this));
    }

    public void openClassroomTerms() {
        SimpleWebViewActivity_.intent(this)
                .title(getResources().getString(R.string.classroom_terms_and_conditions_redirect_url))
                .url(I18nHelper_.getInstance_(this).getClassroomTocLink())
                .hideCoin(true)
                .start();
    }

    public void openNexusPrivacyPolicy() {
        SimpleWebViewActivity_.intent(this)
                .title(getResources().getString(R.string.nexus_privacy_policy_redirect_url))
                .url(I18nHelper_.getInstance_(this).getNexusPPLink())
                .hideCoin(true)
                .start();
    }

    public void onDialogCloseClicked(View v) {
        finish();
    }

    public void openNexusTerms() {
        SimpleWebViewActivity_.intent(this)
                .title(getResources().getString(R.string.nexus_terms_and_conditions_redirect_url))
                .url(I18nHelper_.getInstance_(this).getNexusTocLink())
                .hideCoin(true)
                .start();
    }

    public void onUxDialogRootClicked(View v) {
        finish();
    }

    public void onClassNotFound() {
        showClassNotFoundExplanationForDktUserSearchesB2cClass();
    }

    @Override
    public void finish() {
        super.finish();
        // Every path that closes this activity goes through here, so each one uses the same fade
        // transition.
        overridePendingTransition(R.anim.skills_fade_in, R.anim.skills_fade_out);
    }

    @Background
    public void getProfile(final Student student, final boolean startOnboarding) {
        // Runs on a background thread. A response that is null or not valid ends the flow
        // silently, without refreshing the user and without an error dialog.
        webServerService.getProfileWithScopes(ProfileScopes.getForSimpleUser(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                if (profileDTO != null && profileDTO.isValid()) {
                    refreshLocalUser(student, startOnboarding);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                final String errorMessage = (retrofitError != null && retrofitError.getCause() != null ? retrofitError.getCause().toString() : "");
                handleError(new DialogMessage(errorMessage, DialogMessage.DialogType.ERROR, new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        // The retry is skipped once the activity is finishing, so a late tap does
                        // not start a request for a closed dialog.
                        if (!isFinishing()) {
                            getProfile(student, startOnboarding);
                        }
                    }
                }));
            }
        });
    }

    @AfterViews
    protected void init() {
        // Runs after view injection. The flag makes the binding happen once, and next is disabled
        // until the code lookup and the checkboxes enable it.
        if (uxDialogManager != null) {
            if (!initialized) {
                initialized=true;
                bind(uxDialogManager);
                nextButton.disableButton(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Background
    void startJoinRequest(final ClassRoomDTO classRoom, final boolean startOnboarding) {
        // The request body is built from the current user's profile. Pro status is sent as 1 or 0,
        // and the current time is sent as its Date string.
        Student student = new Student(app.getCurrentUser().getName(),
                app.getAccessToken(),
                app.getCurrentUser().getProfileImageUrl(),
                app.getCurrentUser().getEmail(),
                app.getCurrentUser().getState().getPayment().isProStatus() ? 1 : 0,
                app.getCurrentUser().getId(),
                app.getCurrentUser().getLevel().getPoints(),
                Calendar.getInstance().getTime().toString(),
                new ArrayList(),
                app.getCurrentUser().getProvider().getValue());

        // DKT information is attached only when the user is a DKT member and has that information.
        if (app.getCurrentUser() != null && app.getCurrentUser().isDktMember() && app.getCurrentUser().getDktInfo() != null) {
            student.setDktInfo(app.getCurrentUser().getDktInfo());
        }

        // Joins by the class code alone, without an invitation token.
        classRoomWebServerService.joinToClassWithoutInvitationToken(classRoom.getCode(), student, new Callback<Student>() {
            // Gives the anonymous callback a way to re-run startJoinRequest. The callback is
            // passed as this to JoinRetryCallback below.
            public void retryJoinRequest(ClassRoomDTO classRoomToJoin, boolean startOnboardingOnRetry) {
                ClassroomJoinDialogActivity.this.startJoinRequest(classRoomToJoin, startOnboardingOnRetry);
            }

            @Override
            public void success(Student student, Response response) {
                // The server returns the joined student, and that value, not the locally built
                // one, continues into the profile fetch.
                getProfile(student, startOnboarding);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the button is reset and the error handler gets the teacher's name for
                // its message. The dialog is then closed right away, whatever the handler shows.
                nextButton.resetButton();
                String teacherName = classRoom.getTeacher().getFullName();

                ClassRoomErrorHandler.handleError(error, teacherName, ClassroomJoinDialogActivity.this, new JoinRetryCallback(this, classRoom, startOnboarding));
                ClassroomJoinDialogActivity.this.finish();
            }
        });
    }

}
