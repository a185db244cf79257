/*
 * Reads the user's starred contacts from the contacts provider's phone table, keeping one entry
 * per contact that has both a name and a number, in display-name order. getFavoriteCount instead
 * counts starred rows of the contacts table, so it also counts starred contacts without a number
 * and can exceed the list size. insertFavoritesToCallLog reuses that list and writes one outgoing
 * call-log row per entry. A missing permission gives an empty list, a count of zero or an early
 * stop rather than an exception.
 */
package com.priledor.style.picscollage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The user's starred (favourite) contacts from the system contacts provider, for the minus-one
 * contacts card. Callers hold READ_CONTACTS; the queries run off the main thread.
 */
public final class FavoriteContacts {

    /**
     * The placeholder is bound to "1" by STARRED_ARGS, so only starred rows match.
     */
    private static final String STARRED = ContactsContract.Contacts.STARRED + " = ?";
    private static final String[] STARRED_ARGS = {"1"};

    private FavoriteContacts() {
    }

    private static ContentResolver resolver() {
        return BaseApplication.getContext().getContentResolver();
    }

    /** Starred contacts that have a name and a phone number, one per contact, by name. */
    public static List<ContactInfo> getFavoriteContacts() {
        List<ContactInfo> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
        };
        // The cursor is closed by try-with-resources; the column indexes below follow the
        // projection order: 0 contact id, 1 name, 2 number, 3 photo URI.
        try (Cursor cursor = resolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                STARRED, STARRED_ARGS, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // The phone table has one row per number, so a contact with two numbers comes
                // twice; seen.add returns false for the repeated id, so only its first usable row
                // in name order is kept.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || !seen.add(cursor.getString(0))) {
                    continue;
                }
                result.add(new ContactInfo(name, number, cursor.getString(3)));
            }
        } catch (SecurityException e) {
            Logger.w("FavoriteContacts", "No contacts access: " + e);
        }
        return result;
    }

    /** Number of starred contacts. */
    public static int getFavoriteCount() {
        try (Cursor cursor = resolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, STARRED, STARRED_ARGS, null)) {
            // A null cursor counts as zero starred contacts.
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            return 0;
        }
    }

    /** Adds each favourite to the call log (as a zero-length outgoing call), so recent-call lists include them. */
    public static void insertFavoritesToCallLog() {
        for (ContactInfo contact : getFavoriteContacts()) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, contact.getPhoneNumber());
            values.put(CallLog.Calls.CACHED_NAME, contact.getDisplayName());
            values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
            values.put(CallLog.Calls.DATE, System.currentTimeMillis());
            values.put(CallLog.Calls.DURATION, 0);
            try {
                resolver().insert(CallLog.Calls.CONTENT_URI, values);
            } catch (SecurityException | IllegalArgumentException e) {
                Logger.w("FavoriteContacts", "Call log not written: " + e);
                // The first failed insert ends the loop, so later favourites are not written while
                // rows already inserted stay.
                return;
            }
        }
    }
}
