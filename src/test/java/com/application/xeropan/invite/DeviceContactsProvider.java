/*
 * Serves a fixed set of contact data rows to any query, shaped like the contacts Data table: each
 * row carries a contact id, a display name, a MIME type and the phone number or e-mail address in
 * DATA1. The query ignores its URI, projection, selection, arguments and sort order, so every
 * caller gets the same five rows in array order. Inserts, deletes and updates change nothing.
 */
package com.application.xeropan.invite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Test helper: the device's contacts provider with a few contacts (the Data table, phone numbers
 * and e-mail addresses).
 */
public class DeviceContactsProvider extends ContentProvider {

    /**
     * One row per data item, with values in the cursor's column order. Contact 4 has two rows, a
     * phone and an e-mail, so code that groups by contact id sees one contact with both.
     */
    static final Object[][] ROWS = {
            {1L, "Anna Friend", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "anna@example.com"},
            {2L, "Bob Neighbour", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+36 1 555 0101"},
            {3L, "Carla Cousin", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "carla@example.org"},
            {4L, "Tom Rival", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "+36 1 555 0303"},
            {4L, "Tom Rival", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "tom@example.com"},
    };

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; it has no state to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1});
        for (Object[] row : ROWS) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
