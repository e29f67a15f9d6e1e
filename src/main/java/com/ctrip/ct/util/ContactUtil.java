/*
 * Turns address-book rows into app models. getContactByUri reads the first row that a picker URI
 * points to, taking its id and name. It then runs a second query on the phone table, filtered by
 * that id, and adds one entry per phone row. getFormatContactMap instead walks every phone row
 * once and groups the numbers by display name. Both reach the content resolver through the context
 * held by CorpContextHolder, and both return null or an empty map when a query gives no cursor.
 */
package com.ctrip.ct.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ctrip.ct.corpfoundation.base.CorpContextHolder;
import com.ctrip.ct.model.dto.Contact;
import com.ctrip.ct.model.dto.ContactModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads contacts from the address book.
 */
public class ContactUtil {

    /** The contact a picker returned (a Contacts uri) with its phone numbers, or null. */
    public static Contact getContactByUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Only the id and display name are asked for; the id links the contact to its rows in the
        // phone table.
        Cursor cursor = CorpContextHolder.getContext().getContentResolver().query(uri,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Contact contact = new Contact();
            String id = cursor.getString(0);
            contact.setName(cursor.getString(1));
            Cursor phones = CorpContextHolder.getContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            if (phones != null) {
                while (phones.moveToNext()) {
                    ContactModel model = new ContactModel();
                    // The numeric type becomes a readable label, such as the one for a mobile
                    // number; the empty string is what getTypeLabel returns for a custom type.
                    model.setName(String.valueOf(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            CorpContextHolder.getContext().getResources(), phones.getInt(0), "")));
                    model.setVal(phones.getString(1));
                    contact.getPhoneNumbers().add(model);
                }
                // The phone cursor is closed here, while the outer cursor is closed by the finally
                // block, even on the early return above.
                phones.close();
            }
            return contact;
        } finally {
            cursor.close();
        }
    }

    /** Every phone entry of the address book: name to its numbers, separated by ','. */
    public static Map<String, StringBuilder> getFormatContactMap() {
        Map<String, StringBuilder> contacts = new LinkedHashMap<>();
        Cursor cursor = CorpContextHolder.getContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return contacts;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            // Rows with the same display name share one builder, and the LinkedHashMap keeps
            // first-seen order: rows (Ann, 1), (Bob, 2), (Ann, 3) give Ann to "1,3" and Bob to
            // "2".
            StringBuilder numbers = contacts.get(name);
            if (numbers == null) {
                contacts.put(name, new StringBuilder(number == null ? "" : number));
            } else {
                numbers.append(',').append(number);
            }
        }
        cursor.close();
        return contacts;
    }
}
