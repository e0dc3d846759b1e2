/*
 * Reads the phone numbers of the system contacts into ContactInfo entries, sorted by the
 * provider's primary sort key. refreshContectList only starts the reload through T9Service, which
 * calls getContacts on its own thread.
 */
package com.bralevo.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.bralevo.activity.contact.CharacterParser;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.service.T9Service;

import java.util.ArrayList;
import java.util.List;

public class SystemContactUtils {

    /**
     * Reloads the phone's contacts in the background; T9Service tells the lists when it is done.
     */
    public static void refreshContectList(Context context) {
        T9Service.getInstance().queryContactAll();
    }

    /**
     * One entry per phone number of the system contacts. Without the contacts permission the list
     * is empty.
     */
    public static List<ContactInfo> getContacts(Context context) {
        List<ContactInfo> list = new ArrayList<>();
        Cursor cursor;
        try {
            // Columns 0 and 1 below follow this projection order: name, then number.
            cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.SORT_KEY_PRIMARY);
        } catch (SecurityException e) {
            return list;
        }
        if (cursor == null) {
            return list;
        }
        CharacterParser parser = CharacterParser.getInstance();
        while (cursor.moveToNext()) {
            String number = cursor.getString(1);
            if (number == null) {
                continue;
            }
            ContactInfo info = new ContactInfo();
            info.formattedNumber = number;
            // Keeps only digits and '+': "+86 138-1234 5678" becomes "+8613812345678", while
            // formattedNumber keeps the raw text.
            info.phone = number.replaceAll("[^0-9+]", "");
            // A contact without a name is listed under its cleaned number.
            info.name = cursor.getString(0) == null ? info.phone : cursor.getString(0);
            String letter = parser.getSelling(info.name).toUpperCase();
            // sortLetters is set only when the spelling starts with A to Z, so a leading digit or
            // symbol leaves the field unset here.
            if (letter.length() > 0 && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z') {
                info.sortLetters = letter.substring(0, 1);
            }
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
