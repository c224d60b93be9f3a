/*
 * Subclass of LessonCatalogueActivity that fills in its services and views and sends
 * bindCategories to the UI thread. onCreate runs init_ for the services, calls the parent's
 * onCreate, then sets the catalogue layout. Each setContentView variant notifies onViewChanged,
 * which looks up the search, list and shop views and the title bar fragment before setupBase and
 * init run. IntentBuilder_ starts the screen from either a context or a support fragment, so the
 * result reaches whichever one started it.
 */
package com.application.xeropan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.classroom.net.ClassRoomChatWebServerService_;
import com.application.xeropan.classroom.net.ClassRoomWebServerService_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.dkt.SessionManager_;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.utils.CatalogueSearchHelper_;
import com.application.xeropan.utils.ErrorDialogHelper_;

import java.util.List;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * LessonCatalogueActivity with its services and views bound; the catalogue rows are bound on the UI thread.
 */
public final class LessonCatalogueActivity_ extends LessonCatalogueActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Registers with the notifier that onCreate made current, and sets the services, including the
     * catalogueSearchHelper that search uses, before the parent's onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = XeropanApplication_.getInstance();
        notificationHelper = NotificationHelper_.getInstance_(this);
        userActionManager = UserActionManager_.getInstance_(this);
        audioManager = XAudioManager_.getInstance_(this);
        webServerService = WebServerService_.getInstance_(this);
        classRoomWebServerService = ClassRoomWebServerService_.getInstance_(this);
        classRoomChatService = ClassRoomChatWebServerService_.getInstance_(this);
        errorDialogHelper = ErrorDialogHelper_.getInstance_(this, null);
        sessionManager = SessionManager_.getInstance_(this);
        catalogueSearchHelper = CatalogueSearchHelper_.getInstance_(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registration in init_ attach to it; the
        // old notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Setting the layout triggers onViewChanged, which binds the views and runs init.
        setContentView(R.layout.activity_lesson_catalogue);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchInput = ((EditText) hasViews.internalFindViewById(R.id.searchInput));
        searchButton = ((Button) hasViews.internalFindViewById(R.id.searchButton));
        noResultText = ((TextView) hasViews.internalFindViewById(R.id.noResultText));
        categoryList = ((LinearLayout) hasViews.internalFindViewById(R.id.categoryList));
        shopContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.shopContainer));
        // The title bar is a fragment, so it comes from the fragment manager rather than from the
        // view tree.
        titleBar = ((TitleBar) getSupportFragmentManager().findFragmentById(R.id.titleBar));
        setupBase();
        // init runs last, after every view it uses is bound; it registers the search click and
        // starts the first load.
        init();
    }

    @Override
    void bindCategories(final List<LessonCatalogueCategoryDTO> categories) {
        // Whatever thread the web callback arrives on, the rows are built on the UI thread by the
        // parent's bindCategories, which still skips the work once the activity is finishing.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LessonCatalogueActivity_.super.bindCategories(categories);
            }
        }, 0L);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LessonCatalogueActivity_.class);
        }

        /**
         * When built from a fragment, the intent uses the fragment's activity as its context and
         * keeps the fragment for startForResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LessonCatalogueActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                // When a fragment starts the screen, the result arrives in that fragment's
                // onActivityResult.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so requestCode is
                // unused here.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
