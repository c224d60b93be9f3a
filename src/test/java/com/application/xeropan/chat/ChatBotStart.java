package com.application.xeropan.chat;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.application.xeropan.AppStart;
import com.application.xeropan.LessonCatalogueActivity_;
import com.application.xeropan.LessonDetailsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication_;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.game.GameActivity_;


/**
 * Opens a chat bot lesson for the chat tests as the app does, signed in as the demo user against
 * the backend stand-in.
 */
final class ChatBotStart {

    /**
     * The chat opened last. A test's screens are not destroyed when it ends, so an earlier test's
     * chat would stay on the event bus and also act on this test's events (finish, speak, ...).
     */
    private static ChatBotActivity_ opened;

    /**
     * Only static helpers; never instantiated.
     */
    private ChatBotStart() {
    }

    /**
     * Signs in and opens the details of Barista Ben's chat bot lesson from the map's library: the
     * catalogue's search hit for "barista", with its card's info button.
     */
    static LessonDetailsActivity_ openDetails() throws InterruptedException {
        AppStart.signIn("demo@example.com", "demo1234");
        // Set before the map opens, so the lesson starts straight into the chat.
        XeropanApplication_.getInstance().getSettings().setChatBotOnboardingDone(true);
        GameActivity_ map = AppStart.openMap();
        AppStart.click(map.getBottomBar(), "Library");
        AppStart.click(map.getViewPager(), "Open the lesson catalogue");
        // The catalogue is the activity the map started last.
        LessonCatalogueActivity_ catalogue = (LessonCatalogueActivity_) AppStart.next(map);
        ((EditText) catalogue.findViewById(R.id.searchInput)).setText("barista");
        catalogue.findViewById(R.id.searchButton).performClick();
        View root = catalogue.getWindow().getDecorView();
        // Search results arrive asynchronously; the card is waited for before it is looked up
        // again.
        AppStart.waitFor("the lesson's card", () -> AppStart.find(root, "Barista Ben") != null);
        View card = AppStart.find(root, "Barista Ben");
        // Walks up from the title's view to the card holding the info button. If no ancestor has
        // one, this ends in an exception rather than a null result.
        while (card.findViewById(R.id.infoButton) == null) {
            card = (View) card.getParent();
        }
        card.findViewById(R.id.infoButton).performClick();
        LessonDetailsActivity_ details = (LessonDetailsActivity_) AppStart.next(catalogue);
        // The start button is enabled only once the details have loaded.
        AppStart.waitFor("the start button", () -> details.findViewById(R.id.startLessonButton).isEnabled());
        return details;
    }

    /**
     * Opens Barista Ben's lesson from its details (start), past the chat's intro (its start
     * button), and waits for the bot's opening reply.
     */
    static ChatBotActivity_ open() throws InterruptedException {
        ChatBotActivity_ activity = start();
        // The intro button is found by its string resource, so the click follows the current
        // translation.
        AppStart.click(activity.findViewById(R.id.introContainer), activity.getString(R.string.lesson_intro_start));
        // The adapter may not exist yet when waiting starts, hence the null check.
        AppStart.waitWithTime("the bot's opening reply", () -> activity.adapter != null && activity.adapter.size() > 0);
        return activity;
    }

    /** Opens Barista Ben's lesson from its details (start). */
    static ChatBotActivity_ start() throws InterruptedException {
        LessonDetailsActivity_ details = openDetails();
        details.findViewById(R.id.startLessonButton).performClick();
        AppStart.waitFor("the chat", () -> shadowOf(details).peekNextStartedActivity() != null);
        // The previous chat leaves the bus before the new one is taken. Afterwards only this
        // test's chat reacts to finish, speak and other events.
        if (opened != null) {
            ServiceBus.unregister(opened);
        }
        ChatBotActivity_ activity = (ChatBotActivity_) AppStart.next(details);
        opened = activity;
        return activity;
    }
}
