/*
 * Runs the interest step of joining a class. initScreen makes a user when there is none and
 * fetchData lays expression categories over three rows. Continue or skip starts a chain of
 * background calls: join the class from ClassRoomDataHolder (or fetch the student when there is
 * none), refresh the user and keep the student, then store the ticked names as an option. The
 * chain ends by posting the join event and finishing the activity; any failed step lands in
 * onJoinFailed, whose retry runs callClassroomJoin from the start.
 */
package com.application.xeropan.classroom.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.ClassRoomJoinOrLeaveEvent;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.classroom.net.ClassRoomWebServerService;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.classroom.utils.ClassRoomDataHolder;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.fragments.BaseLoginFragment;
import com.application.xeropan.models.dto.ExpressionCategoryDTO;
import com.application.xeropan.models.dto.ExpressionLearnerDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.DialogErrorMessageAdapter;
import com.application.xeropan.utils.DialogMessage;
import com.application.xeropan.views.InterestItemView;
import com.application.xeropan.views.InterestItemView_;
import com.application.xeropan.views.UxMainButtonView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The classroom onboarding's interest chooser: the user picks expression categories, then joins
 * the class to join (ClassRoomDataHolder) and the picks are stored as an option. Without a user, a
 * user without an account is made first.
 */
@EFragment(R.layout.fragment_interest_chooser)
public class InterestChooserFragment extends BaseLoginFragment {

    /** The option that keeps the chosen interests: their names, comma-separated. */
    private static final String INTERESTS_OPTION = "classroom_interests";

    @ViewById
    LinearLayout interestChooserContainer;
    @ViewById
    LinearLayout topInterestChooser;
    @ViewById
    LinearLayout middleInterestChooser;
    @ViewById
    LinearLayout bottomInterestChooser;
    @ViewById
    UxMainButtonView continueButton;
    @ViewById
    TextView skipButton;
    @ViewById
    ProgressBar interestsLoading;
    @ViewById
    HorizontalScrollView interestScrollContainer;
    @ViewById
    FrameLayout shadowContainer;

    @Bean
    protected SalesFlowManager salesFlowManager;

    /**
     * Categories in the order they were laid out; the checked flag on each DTO is the only record
     * of a pick. notifyUi adds to it and nothing here clears it.
     */
    private final List<ExpressionCategoryDTO> interests = new ArrayList<>();

    @AfterViews
    void initScreen() {
        continueButton.bind(getString(R.string.interest_chooser_continue), v -> callClassroomJoin());
        // Skip unticks everything first, so sendInterests finds no names and stores no option.
        skipButton.setOnClickListener(v -> {
            for (ExpressionCategoryDTO interest : interests) {
                interest.setChecked(false);
            }
            callClassroomJoin();
        });
        // With no user one is made and notifyLoggedIn starts the fetch; otherwise the fetch starts
        // at once.
        if (app.getCurrentUser() == null) {
            setProgressbarVisibility(View.VISIBLE);
            loginWithoutUser();
        } else {
            startFetchOnUI();
        }
    }

    /** A user without an account was made (or null when that failed). */
    @UiThread
    @Override
    public void notifyLoggedIn(UserDTO user) {
        // A null or invalid user shows the join error, whose retry runs callClassroomJoin.
        if (user == null || !user.isValid()) {
            onJoinFailed();
            return;
        }
        // Token and user are stored before the fetch, so app.getCurrentUser() is no longer null
        // for the later join.
        app.setAccessToken(user.getAccessToken());
        app.setUser(user);
        setLoginSettings(user);
        registerFCM();
        startFetchOnUI();
    }

    @UiThread
    public void startFetchOnUI() {
        setProgressbarVisibility(View.VISIBLE);
        fetchData();
    }

    @Background
    void fetchData() {
        webServerService.getExpressionCategories(new Callback<ExpressionLearnerDTO>() {
            @Override
            public void success(ExpressionLearnerDTO dto, Response response) {
                notifyUi(dto);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed fetch hides the progress bar and offers a retry that starts the fetch
                // again.
                setProgressbarVisibility(View.GONE);
                showError(new DialogErrorMessageAdapter() {
                    @Override
                    public void onRetry() {
                        startFetchOnUI();
                    }
                });
            }
        });
    }

    /**
     * Lays the categories out over the three rows, one after the other.
     */
    @UiThread
    void notifyUi(ExpressionLearnerDTO expressionLearnerDTO) {
        // The view may be gone by the time the categories arrive; then nothing is laid out.
        if (interestChooserContainer == null) {
            return;
        }
        setProgressbarVisibility(View.GONE);
        LinearLayout[] rows = {topInterestChooser, middleInterestChooser, bottomInterestChooser};
        for (final ExpressionCategoryDTO category : expressionLearnerDTO.getCategories()) {
            InterestItemView item = InterestItemView_.build(getContext());
            item.bind(category, v -> setSelected(category.getName()));
            // The row is picked by the count before adding: with five categories, the 1st and 4th
            // go to the top row, the 2nd and 5th to the middle, the 3rd to the bottom.
            rows[interests.size() % rows.length].addView(item);
            interests.add(category);
        }
    }

    /**
     * Ticks or unticks the interest of this name.
     */
    @UiThread
    public void setSelected(String interestName) {
        // Matching is by name, so categories sharing a name flip together; every child of the
        // three rows must be an InterestItemView for the cast.
        for (ExpressionCategoryDTO interest : interests) {
            if (interest.getName().equals(interestName)) {
                interest.setChecked(!interest.isChecked());
                for (LinearLayout row : new LinearLayout[]{topInterestChooser, middleInterestChooser, bottomInterestChooser}) {
                    for (int i = 0; i < row.getChildCount(); i++) {
                        InterestItemView item = (InterestItemView) row.getChildAt(i);
                        if (item.getName().equals(interestName)) {
                            item.check(interest.isChecked());
                        }
                    }
                }
            }
        }
    }

    @UiThread
    public void setProgressbarVisibility(int visibility) {
        // Callbacks may call this after the view is gone, when the field is null.
        if (interestsLoading != null) {
            interestsLoading.setVisibility(visibility);
        }
    }

    @Background
    void callClassroomJoin() {
        // Without a user, one is made instead; notifyLoggedIn then fetches the categories, not the
        // join.
        if (app.getCurrentUser() == null) {
            loginWithoutUser();
        } else {
            startJoinRequest(ClassRoomDataHolder.getClassroomToJoin(), app.getCurrentUser());
        }
    }

    /**
     * Joins the class; with no class to join, the user's student record is fetched instead.
     */
    @Background
    protected void startJoinRequest(ClassRoomDTO classRoom, UserDTO user) {
        if (classRoom == null) {
            getStudent(user);
            return;
        }
        // The student is built from the current user: pro as 1 or 0, points from its level, the
        // join time as the current Date's toString text, an empty list, and the provider's value
        // or null when there is none.
        Student student = new Student(user.getName(), app.getAccessToken(), user.getProfileImageUrl(), user.getEmail(),
                user.isPro() ? 1 : 0, user.getId(), user.getLevel().getPoints(), Calendar.getInstance().getTime().toString(),
                new ArrayList<String>(), user.getProvider() != null ? user.getProvider().getValue() : null);
        // Joins by the class's code; this path and getStudent share studentCallback, so both go on
        // to getProfile.
        classRoomService().joinToClassWithoutInvitationToken(classRoom.getCode(), student, studentCallback());
    }

    @Background
    void getStudent(UserDTO user) {
        classRoomService().getStudentById(user.getId(), app.getAccessToken(), studentCallback());
    }

    /**
     * ClassRoomWebServerService_ keeps one shared instance, so each call returns the same service.
     */
    private ClassRoomWebServerService classRoomService() {
        return ClassRoomWebServerService_.getInstance_(getActivity());
    }

    private Callback<Student> studentCallback() {
        return new Callback<Student>() {
            @Override
            public void success(Student student, Response response) {
                getProfile(student);
            }

            @Override
            public void failure(RetrofitError error) {
                onJoinFailed();
            }
        };
    }

    /**
     * Refreshes the user (now a class member), keeps the student, then stores the interests.
     */
    @Background
    protected void getProfile(final Student student) {
        // The student is stored only after the user refresh succeeds, and then the interests are
        // sent; a failed refresh ends in onJoinFailed.
        salesFlowManager.refreshUser()
                .done(profile -> {
                    app.setStudent(student);
                    sendInterests();
                })
                .fail(error -> onJoinFailed());
    }

    @Background
    void sendInterests() {
        List<String> names = new ArrayList<>();
        for (ExpressionCategoryDTO interest : interests) {
            if (interest.isChecked()) {
                names.add(interest.getName());
            }
        }
        // With nothing ticked no option is sent: the chooser is marked shown and the flow ends
        // right away.
        if (names.isEmpty()) {
            updateInterestChooserHasShown();
            onInterestChoosingEnded();
            return;
        }
        HashMap<String, String> option = new HashMap<>();
        // Ticked names are joined with commas: "Travel" and "Food" give "Travel,Food", sent as
        // {"option": {"classroom_interests": "Travel,Food"}}.
        option.put(INTERESTS_OPTION, String.join(",", names));
        HashMap<String, HashMap<String, String>> params = new HashMap<>();
        params.put("option", option);
        webServerService.setOption(params, new Callback<OptionsDTO>() {
            @Override
            public void success(OptionsDTO options, Response response) {
                updateInterestChooserHasShown();
                onInterestChoosingEnded();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure here also goes to onJoinFailed, whose retry starts the whole chain
                // from callClassroomJoin, join included.
                onJoinFailed();
            }
        });
    }

    @Background
    public void updateInterestChooserHasShown() {
        // Stored in the app's settings so the chooser is known to have been shown.
        app.getSettings().setClassroomInterestChooserShown(true);
    }

    /**
     * The user is in the class: the screens hear of the join and the onboarding closes.
     */
    @UiThread
    void onInterestChoosingEnded() {
        // The event carries the class to join from ClassRoomDataHolder, which is null when the
        // student was fetched instead.
        ServiceBus.triggerEvent(new ClassRoomJoinOrLeaveEvent(true, ClassRoomDataHolder.getClassroomToJoin(), false, false, true, false));
        // The activity may already be gone when the chain ends.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Joining (or making the user, or storing the interests) failed: the error's retry starts the
     * join again.
     */
    @UiThread
    protected void onJoinFailed() {
        // A null button means the view is gone; nothing is shown then.
        if (continueButton == null) {
            return;
        }
        continueButton.resetButton();
        setProgressbarVisibility(View.GONE);
        showError(new DialogErrorMessageAdapter() {
            @Override
            public void onRetry() {
                callClassroomJoin();
            }
        });
    }

    private void showError(DialogErrorMessageAdapter retry) {
        if (getXActivity() != null) {
            // Shown only when there is an XActivity to show it; otherwise the error is dropped.
            getXActivity().handleError(new DialogMessage(getString(R.string.classroom_request_failed_message), DialogMessage.DialogType.ERROR, retry));
        }
    }
}
