/*
 * Exercises the contacts and invite screen through Robolectric against a BackendStub server. setUp
 * signs in, grants the contacts permission and installs a contacts provider under the system
 * contacts authority, then opens the screen through a link. Once the screen is open, the device
 * contacts are uploaded and the list is built from the server's reply. Rows are found by their
 * text among the RecyclerView's laid-out children, and follow, unfollow and invite actions are
 * checked through the user's following and invited arrays on the stub. The main looper is idled by
 * hand after searches and dialog clicks.
 */
package com.application.xeropan.invite;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.AppStart;
import com.application.xeropan.ContactsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.SplashActivity;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.invite.view.ContactInviteFriendButton;
import com.application.xeropan.invite.view.ContactItemView;
import com.application.xeropan.stub.BackendStub;
import com.application.xeropan.views.InviteAllView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts jobs against the backend stand-in: the device's contacts go to the server and come
 * back with follow or invite buttons; searching them; following and unfollowing; inviting one
 * contact and everyone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ContactsActivityTest {

    /**
     * The account every test signs in with and whose server record is inspected.
     */
    private static final String DEMO = "demo@example.com";

    private BackendStub stub;
    /**
     * The screen opened in setUp, shared by the helpers that look up rows and the search field.
     */
    private ContactsActivity_ activity;

    @Before
    public void setUp() throws Exception {
        stub = com.application.xeropan.AppStart.startBackend();
        XeropanApplication app = (XeropanApplication) RuntimeEnvironment.getApplication();
        signIn(app, DEMO, "demo1234");
        // Without this grant the screen could not read the device contacts that the first test
        // expects to see uploaded.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers DeviceContactsProvider for ContactsContract.AUTHORITY, so contacts queries
        // from the app are answered by it.
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        activity = (ContactsActivity_) AppStart.openLink(SplashActivity.OPEN_INVITE_KEY, new Intent());
        // A row exists only once the upload has come back and the list has been laid out, so every
        // test starts with a filled list.
        AppStart.waitFor("the contact list", () -> row("Tom Rival") != null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void theDeviceContactsAreSentAndTheUsersAmongThemCanBeFollowed() throws Exception {
        JsonArray uploaded = stub.findUser(DEMO).getAsJsonArray("uploaded_contacts");
        // All four device contacts are uploaded, and the fourth carries two addresses in total
        // across its email and phone lists.
        assertEquals(4, uploaded.size());
        assertEquals("Tom Rival", uploaded.get(3).getAsJsonObject().get("name").getAsString());
        assertEquals(2, uploaded.get(3).getAsJsonObject().getAsJsonArray("emails").size()
                + uploaded.get(3).getAsJsonObject().getAsJsonArray("phone_numbers").size());

        assertEquals("Follow", button("Tom Rival").getText().toString());
        assertEquals("Following", button("Anna Friend").getText().toString());
        assertEquals("Invite", button("Bob Neighbour").getText().toString());
        assertEquals("Invite", button("Carla Cousin").getText().toString());
        // The first laid-out child is the invite-all view, which sits above the contact rows.
        assertTrue(recycler().getChildAt(0) instanceof InviteAllView);
    }

    @Test
    public void searchShowsTheMatchesOrTheEmptyText() throws Exception {
        EditText search = activity.findViewById(R.id.contactSearch);
        assertTrue(search.isEnabled());

        // Setting text schedules the filtering, so idle runs it before the rows and counts are
        // read.
        search.setText("ann");
        idle();
        assertNotNull(row("Anna Friend"));
        assertNull(row("Tom Rival"));
        // A partial lowercase query matches a single contact.
        assertEquals(1, recycler().getAdapter().getItemCount());

        search.setText("zzz");
        idle();
        // A query that matches nothing empties the adapter and shows the no-match text with the
        // query quoted.
        assertEquals(0, recycler().getAdapter().getItemCount());
        assertTrue(AppStart.showsText(activity.getWindow().getDecorView(), "No contact matches \"zzz\"."));

        // Clearing the query brings all four items back.
        search.setText("");
        idle();
        assertEquals(4, recycler().getAdapter().getItemCount());
    }

    @Test
    public void followAndUnfollowReachTheServer() throws Exception {
        button("Tom Rival").performClick();
        // Server ids are stored as JSON numbers, so they are compared as JsonPrimitive numbers,
        // not strings.
        AppStart.waitFor("following Tom", () -> following().contains(new JsonPrimitive(3)));
        // The button must also be enabled again, so the next click is not made while the button is
        // not accepting it.
        AppStart.waitFor("the Following button", () -> "Following".contentEquals(button("Tom Rival").getText()) && button("Tom Rival").isEnabled());

        button("Tom Rival").performClick();
        AppStart.waitFor("unfollowing Tom", () -> !following().contains(new JsonPrimitive(3)));
        AppStart.waitFor("the Follow button", () -> "Follow".contentEquals(button("Tom Rival").getText()) && button("Tom Rival").isEnabled());

        // This contact starts out followed, so a single click unfollows it.
        button("Anna Friend").performClick();
        AppStart.waitFor("unfollowing Anna", () -> !following().contains(new JsonPrimitive(2)));
    }

    @Test
    public void inviteOneContactAndThenEveryone() throws Exception {
        button("Bob Neighbour").performClick();
        // Inviting asks for confirmation, and nothing is sent until the dialog's next button is
        // clicked.
        confirmDialog();
        // Invitations are stored as the phone number or email that was used, as strings.
        AppStart.waitFor("Bob's invitation", () -> invited().contains(new JsonPrimitive("+36 1 555 0101")));
        AppStart.waitFor("the Invited button", () -> "Invited".contentEquals(button("Bob Neighbour").getText()));
        // A single invite reaches only that contact, so the contact left for invite-all is not yet
        // in the list.
        assertFalse(invited().contains(new JsonPrimitive("carla@example.org")));

        InviteAllView inviteAll = (InviteAllView) recycler().getChildAt(0);
        // The click goes to the root view nested inside the inviteAll view, the part that takes
        // the click.
        inviteAll.findViewById(R.id.inviteAll).findViewById(R.id.root).performClick();
        confirmDialog();
        AppStart.waitFor("Carla's invitation", () -> invited().contains(new JsonPrimitive("carla@example.org")));
        AppStart.waitFor("all Invited", () -> "Invited".contentEquals(button("Carla Cousin").getText()));
        // Two entries in total: the earlier invite is not added again, and registered users are
        // not invited.
        assertEquals(2, invited().size());
        assertEquals("Follow", button("Tom Rival").getText().toString());
    }

    // ---- helpers ----

    private void signIn(XeropanApplication app, String email, String password) throws Exception {
        // Switches the app to the language that sign-in reports, which the button and message
        // texts asserted below depend on.
        app.changeLocale(AppStart.signIn(email, password).getLanguageCode());
    }

    private JsonArray following() {
        JsonObject user = stub.findUser(DEMO);
        // getAsJsonArray returns null for a missing member, so a user who has followed nobody
        // reads as an empty array and contains still works.
        return user.has("following") ? user.getAsJsonArray("following") : new JsonArray();
    }

    private JsonArray invited() {
        JsonObject user = stub.findUser(DEMO);
        return user.has("invited") ? user.getAsJsonArray("invited") : new JsonArray();
    }

    private void confirmDialog() {
        // Idles first so the dialog has been shown before getLatestDialog is read, and again
        // afterwards so the work the confirmation starts gets going.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.uxDialogNextButton).performClick();
        idle();
    }

    private RecyclerView recycler() {
        return activity.findViewById(R.id.recyclerView);
    }

    private ContactItemView row(String name) {
        RecyclerView recycler = recycler();
        // Only laid-out children are searched, which is why the screen size is set tall in the
        // config. A null recycler gives null, letting setUp's wait poll before the list exists.
        for (int i = 0; recycler != null && i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            if (child instanceof ContactItemView && AppStart.showsText(child, name)) {
                return (ContactItemView) child;
            }
        }
        return null;
    }

    private ContactInviteFriendButton button(String name) {
        // Callers use this only after the row is laid out, because row returns null otherwise.
        return row(name).getContactButton();
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
