/*
 * Builds the contacts page from the device's address book and the server's answer. bind lets a
 * load start only on first show or after a refresh request, fetchData checks the READ_CONTACTS
 * permission, readDeviceContacts merges the provider's phone and e-mail rows into one ContactDTO
 * per contact off the main thread, and uploadContacts sends them and fills the list from the
 * reply. inviteAll marks the invitable contacts as invited before its request goes out and resets
 * them when the answer is not a zero result code or the call fails. The state these share
 * (contactController, contactsDTO, adapter and the initialized and needToRefresh flags) lives in
 * BaseContactsFragment.
 */
package com.application.xeropan.invite.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ContactActionButtonDTO;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.presentation.SimpleSuccessCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;

import retrofit.RetrofitError;

/**
 * The page of the device's contacts: they are read from the contacts provider and sent to the
 * server, which answers with each contact's button (follow a user of the app, or invite).
 */
@EFragment(R.layout.fragment_phone_contacts)
public class PhoneContactsFragment extends BaseContactsFragment {

    /**
     * Loads the list the first time the page is shown, and again after onPrepareRefresh.
     */
    @Override
    public void bind() {
        // No controller means nothing can be uploaded yet; once initialized, only needToRefresh
        // reopens the load, so binding a page that is already filled sends nothing.
        if (contactController == null || (initialized && !needToRefresh)) {
            return;
        }
        // The flags are set before the asynchronous load starts, so a second bind arriving
        // meanwhile stops at the guard above instead of starting a second upload.
        initialized = true;
        needToRefresh = false;
        // textHint is null while no view is bound, since PhoneContactsFragment_ clears it in
        // onDestroyView.
        if (textHint != null) {
            textHint.setVisibility(android.view.View.GONE);
        }
        startLoading();
        fetchData();
    }

    @Override
    protected void fetchData() {
        // Without the permission the contacts provider cannot be read, so the list is shown empty
        // with the permission text and no upload happens.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            bindEmptyList(getString(R.string.contacts_permission_needed));
            return;
        }
        readDeviceContacts();
    }

    /**
     * Reads name, phone numbers and e-mail addresses of every contact of the device, then uploads
     * them.
     */
    @Background
    protected void readDeviceContacts() {
        // Keyed by contact id, the map merges the several data rows of one contact, and its
        // insertion order keeps the name order of the query; rows (7, phone), (7, e-mail), (3,
        // phone) become two contacts, 7 then 3.
        Map<Long, ContactDTO> contacts = new LinkedHashMap<>();
        // The projection order fixes the column indexes 0 to 3 read below, and the selection
        // admits only phone and e-mail rows.
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                ContactsContract.Data.MIMETYPE + " IN (?, ?)",
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE},
                ContactsContract.Data.DISPLAY_NAME + " ASC");
        // A null cursor skips reading, and an empty ContactsDTO is still uploaded.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    ContactDTO contact = contacts.get(id);
                    // The display name comes from the first row seen for that id.
                    if (contact == null) {
                        contact = new ContactDTO(cursor.getString(1), new ArrayList<String>(), new ArrayList<String>());
                        contacts.put(id, contact);
                    }
                    // Any row that is not a phone row is taken as an e-mail, which holds because
                    // the selection admits only these two types.
                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
                        contact.getPhoneNumbers().add(cursor.getString(3));
                    } else {
                        contact.getEmails().add(cursor.getString(3));
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when reading a row throws.
                cursor.close();
            }
        }
        // The values are copied into a new list so the DTO does not hold the map's live view.
        uploadContacts(new ContactsDTO(new ArrayList<>(contacts.values())));
    }

    private void uploadContacts(final ContactsDTO deviceContacts) {
        if (contactController == null) {
            return;
        }
        // The two false flags set this plain upload apart from the invitation send in inviteAll,
        // which passes true, true.
        contactController.sendContactsToServer(deviceContacts, false, false).done(new DoneCallback<UploadedContactsDTO>() {
            @Override
            public void onDone(UploadedContactsDTO result) {
                // A null or empty answer shows the empty list with no hint text.
                if (result.getContacts() == null || result.getContacts().isEmpty()) {
                    bindEmptyList(null);
                } else {
                    initializeContactList(result);
                }
            }
        }).fail(new FailCallback<RetrofitError>() {
            @Override
            public void onFail(RetrofitError e) {
                // The retry resends the same ContactsDTO without reading the device again.
                handleError(e, new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        uploadContacts(deviceContacts);
                    }
                });
            }
        });
    }

    /**
     * Invites every contact that can still be invited; their buttons show the invitation as sent
     * at once, and go back when the server refuses it.
     */
    @Override
    protected void inviteAll() {
        // Dialogs are closed first, so they also close when the method returns early below.
        simplePopupHelper.closeDialogs();
        if (contactController == null || contactsDTO == null) {
            return;
        }
        // Only contacts whose button is INVITEABLE are sent; followed, invited and followable ones
        // are skipped.
        final List<ContactDTO> inviteable = new ArrayList<>();
        for (ContactDTO contact : contactsDTO.getContacts()) {
            if (contact.getActionButton() != null && contact.getActionButton().getType() == ContactActionButtonDTO.ButtonType.INVITEABLE) {
                inviteable.add(contact);
            }
        }
        if (inviteable.isEmpty()) {
            return;
        }
        // Each button is switched to invited before the request, so the list shows the result at
        // once.
        for (ContactDTO contact : inviteable) {
            updateInviteVM(contact, null);
        }
        notifyContactsChanged();
        contactController.sendContactsToServer(new ContactsDTO(inviteable), true, true).done(new DoneCallback<UploadedContactsDTO>() {
            @Override
            public void onDone(UploadedContactsDTO result) {
                // Only a present result with code 0 counts as success; a missing result or any
                // other code takes the invitations back.
                if (result.getResult() != null && result.getResult().getResultCode() == 0) {
                    notificationHelper.showMessage(getXActivity(), new NotificationDTO(NotificationType.INVITATION_SENT, "ux_invitation_sent", result.getResult().getResultTitle(), result.getResult().getResultMessage()));
                } else {
                    resetInvites(inviteable);
                }
            }
        }).fail(new FailCallback<RetrofitError>() {
            @Override
            public void onFail(RetrofitError e) {
                // The buttons are reset before the error is shown; the retry runs inviteAll from
                // the start and collects the invitable contacts anew.
                resetInvites(inviteable);
                handleError(e, new SimpleSuccessCallback() {
                    @Override
                    public void success() {
                        inviteAll();
                    }
                });
            }
        });
    }

    /**
     * Resets every button with no view passed, then refreshes the list once rather than once per
     * contact.
     */
    private void resetInvites(List<ContactDTO> contacts) {
        for (ContactDTO contact : contacts) {
            resetInviteVM(contact, null);
        }
        notifyContactsChanged();
    }

    /**
     * The adapter can still be null when an answer arrives before the list was built.
     */
    @UiThread
    protected void notifyContactsChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
