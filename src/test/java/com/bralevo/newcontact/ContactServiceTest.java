/*
 * Robolectric test of ContactService loading the phone's contacts into T9Service. Contacts is a
 * ContentProvider registered under the contacts authority that answers every query with its rows
 * and records each insert; ContactListsTest also uses it. The test installs it, starts the service
 * and waits for handler code 200 and a MY_ACTION broadcast. It then checks each loaded contact's
 * name, normalised number, raw number and sort letter.
 */
package com.bralevo.newcontact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.bralevo.data.bean.ContactInfo;
import com.bralevo.service.T9Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.Idle;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {

    /** The phone's contacts provider: the rows (name, number) and the inserts it took. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is a name then a number, so a query must ask for exactly two columns in that
         * order; MatrixCursor.addRow throws when the lengths differ.
         */
        public final List<String[]> rows = new ArrayList<>(Arrays.asList(new String[][]{
                {"张三", "138 0013 8000"}, {"bob", "+86 139-0000-0001"}, {"李四", "13700000002"}, {"110", "110"}}));
        /**
         * Copies of every inserted ContentValues, in insert order.
         */
        public final List<ContentValues> inserts = new ArrayList<>();

        public static Contacts install() {
            // Registers the provider under ContactsContract.AUTHORITY so the resolver routes
            // contacts URIs to it, and returns the instance.
            return Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        }

        public boolean onCreate() { return true; }

        /**
         * Ignores uri, selection, arguments and order: every query returns all rows under the
         * caller's column names.
         */
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            rows.forEach(cursor::addRow);
            return cursor;
        }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) {
            inserts.add(new ContentValues(values));
            // The returned id is the insert count, so the first insert gets 1 and the second gets
            // 2.
            return ContentUris.withAppendedId(uri, inserts.size());
        }

        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void launchReadsContactsThenTellsHandlerAndLists() {
        Contacts.install();
        List<Integer> got = new ArrayList<>();
        // The static handler runs on the main looper and records each message's what code.
        T9Service.setHandler(new Handler(Looper.getMainLooper(), m -> got.add(m.what)));
        Robolectric.buildService(ContactService.class).create().startCommand(0, 1);
        Idle.until(() -> got.contains(200) && shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "MY_ACTION".equals(i.getAction())));
        List<ContactInfo> list = T9Service.getInstance().getContactListAll();
        assertEquals(4, list.size());
        // Numbers lose their spaces and dashes, while formattedNumber keeps the raw text. Sort
        // letters are the uppercase initial, using pinyin for Chinese names, and # for a name that
        // starts with a digit.
        String[][] want = {{"张三", "13800138000", "138 0013 8000", "Z"}, {"bob", "+8613900000001", "+86 139-0000-0001", "B"},
                {"李四", "13700000002", "13700000002", "L"}, {"110", "110", "110", "#"}};
        for (int i = 0; i < 4; i++) {
            ContactInfo c = list.get(i);
            assertEquals(Arrays.asList(want[i]), Arrays.asList(c.name, c.phone, c.formattedNumber, c.sortLetters));
        }
        // Clears the static handler so later tests do not post to this one.
        T9Service.setHandler(null);
    }
}
