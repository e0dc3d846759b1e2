/*
 * Robolectric tests of the two contact lists on MainActivity, fed by ContactServiceTest's Contacts
 * provider and by StubServer. Setup installs the provider, caches a user whose info names a
 * service contact and reloads the ad config. It then runs ContactService so T9Service holds the
 * four provider rows before the activity opens. contactListView shows a service entry, then
 * favourites, then contacts in pinyin order; country_lvcountry shows the user info's service
 * contact first. Tests drive searches, side-bar touches, item clicks and reloads, and count
 * MY_ACTION broadcasts to detect loads.
 */
package com.bralevo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.activity.MainActivity;
import com.bralevo.ad.AdHelper;
import com.bralevo.data.bean.ContactInfo;
import com.bralevo.data.cache.CallBackCache;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.newcontact.ContactService;
import com.bralevo.newcontact.ContactServiceTest.Contacts;
import com.bralevo.service.T9Service;
import com.ntsshop.taolebao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ContactListsTest {

    /**
     * The provider instance whose rows and inserts the tests change and inspect.
     */
    private Contacts contacts;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * list is contactListView and lists is country_lvcountry; each holds a service row plus the
     * four contacts.
     */
    private ListView list, lists;

    @Before
    public void start() {
        StubServer.start();
        contacts = Contacts.install();
        UserDataCache.getSingle().setAccount("13800000001");
        UserDataCache.getSingle().setPassword("123456");
        UserDataCache.UserInfo info = new UserDataCache.UserInfo();
        info.app.voipcontactname = "旧客服";
        info.app.voipcontacttel = "4000000000";
        UserDataCache.getSingle().setUserInfo(info);
        // Clears the cached ad bean so updateAdConfig fetches it again and the wait below sees a
        // fresh value.
        ReflectionHelpers.setStaticField(AdHelper.class, "adBean", null);
        AdHelper.updateAdConfig();
        // Running the service loads the provider rows into T9Service before MainActivity is built.
        Robolectric.buildService(ContactService.class).create().startCommand(0, 1);
        Idle.until(() -> AdHelper.getAdBean() != null && T9Service.getInstance().getContactListAll().size() == 4);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.contactListView);
        lists = main.findViewById(R.id.country_lvcountry);
        // Tests start only after both lists have their 5 rows and at least 3 MY_ACTION broadcasts
        // have been sent.
        Idle.until(() -> list.getAdapter().getCount() == 5 && lists.getAdapter().getCount() == 5 && loads() >= 3);
    }

    private long loads() {
        // The cumulative count of MY_ACTION broadcasts, used to detect a new load.
        return shadowOf(main.getApplication()).getBroadcastIntents().stream().filter(i -> "MY_ACTION".equals(i.getAction())).count();
    }

    private static String names(ListView view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((ContactInfo) view.getAdapter().getItem(i)).name);
        }
        return names.toString();
    }

    private static void touch(View bar, int action, int letter) {
        // Touches at x = 5, in the middle of one of 27 equal slots along the bar's height. With a
        // 540 px bar, slot 25 lands at 540 * 25.5 / 27 = 510.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, bar.getHeight() * (letter + .5f) / 27, 0));
    }

    @Test
    public void listShowsServiceFirstThenPinyinOrderJumpsFiltersAndCalls() {
        EditText search = main.findViewById(R.id.searchContact);
        // The hint counts only the four phone contacts, not the service row.
        assertEquals("搜索|全部联系人4", search.getHint().toString());
        // The service row comes first, then the B, L and Z initials, with the digit-only name
        // last.
        assertEquals("[在线客服, bob, 李四, 张三, 110]", names(list));
        assertEquals("4008001234", ((ContactInfo) list.getAdapter().getItem(0)).phone);
        // Slot 25 selects 张三 at position 3.
        touch(main.findViewById(R.id.sideBar), MotionEvent.ACTION_DOWN, 25);
        assertEquals(3, list.getSelectedItemPosition());
        // Search matches pinyin ("li" finds 李四) and the digits of the normalised number ("1390"
        // finds bob).
        search.setText("li");
        Idle.until(() -> names(list).equals("[李四]"));
        search.setText("1390");
        Idle.until(() -> names(list).equals("[bob]"));
        shadowOf(list).performItemClick(0);
        // Tapping a row stores the normalised number as the pending call-back.
        assertEquals("+8613900000001", CallBackCache.getSingle().getPhone());
    }

    @Test
    public void swipingToMeAndBackToSearchLeavesNoStaleHandler() {
        ViewPager pager = main.findViewById(R.id.main_pager);
        // Visits page 3 and then page 2, where it waits for a fresh MY_ACTION load, before
        // returning to page 0.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long before = loads();
        pager.setCurrentItem(2, false);
        Idle.until(() -> loads() > before);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView again = main.findViewById(R.id.contactListView);
        // Back on page 0 the contact list is a new view instance, and it must fill with the same
        // five rows.
        Idle.until(() -> again != list && names(again).equals("[在线客服, bob, 李四, 张三, 110]"));
    }

    @Test
    public void listPutsFavouritesAfterTheServiceEntry() {
        // A favourite is stored as JSON in the default preferences with iscollect 1; requerying
        // merges it into the list.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("collectContact", "[{\"name\":\"收藏\",\"phone\":\"555\",\"iscollect\":1}]").commit();
        T9Service.getInstance().queryContactAll();
        Idle.until(() -> list.getAdapter().getCount() == 6);
        assertEquals("[在线客服, 收藏, bob, 李四, 张三, 110]", names(list));
        // Pausing and resuming must leave the same six rows, with the favourite not added twice.
        controller.pause().resume();
        assertEquals("[在线客服, 收藏, bob, 李四, 张三, 110]", names(list));
    }

    @Test
    public void listsDialTheServiceRowAndCallBackOthers() {
        assertEquals("[旧客服, bob, 李四, 张三, 110]", names(lists));
        // Row 0 of lists dials its number directly with ACTION_CALL.
        shadowOf(lists).performItemClick(0);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // Other rows go to call-back instead: the raw number is cached and no activity is started.
        shadowOf(lists).performItemClick(2);
        assertEquals("13700000002", CallBackCache.getSingle().getPhone());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listsRebuildWhenContactsLoadAndUserInfoChanges() {
        // After a row is added to the provider and the contacts are requeried, lists rebuilds with
        // 王五 sorted under W.
        contacts.rows.add(new String[]{"王五", "13600000003"});
        T9Service.getInstance().queryContactAll();
        Idle.until(() -> lists.getAdapter().getCount() == 6);
        assertEquals("[旧客服, bob, 李四, 王五, 张三, 110]", names(lists));
        // Refreshing the user info from StubServer replaces the service row's name, while the row
        // count stays at 6.
        UserDataCache.getSingle().refreshData(main);
        Idle.until(() -> names(lists).startsWith("[在线客服, bob"));
        assertEquals(6, lists.getAdapter().getCount());
        // contactListView picks up the new contact after fragment 0 receives a RESULT_OK activity
        // result.
        main.getSupportFragmentManager().getFragments().get(0).onActivityResult(0, android.app.Activity.RESULT_OK, null);
        Idle.until(() -> names(list).equals("[在线客服, bob, 李四, 王五, 张三, 110]"));
    }

    @Test
    public void sideBarShowsTheTouchedLetterAndReportsIt() {
        View bar = main.findViewById(R.id.sidrbar);
        TextView dialog = main.findViewById(R.id.dialog);
        // Slot 11 shows L in the overlay text and makes lists select 李四 at position 2. Lifting the
        // finger hides the overlay as INVISIBLE, not GONE.
        touch(bar, MotionEvent.ACTION_DOWN, 11);
        assertEquals("L", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(2, lists.getSelectedItemPosition());
        touch(bar, MotionEvent.ACTION_UP, 11);
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    @Test
    public void addContactWritesNameNumberAndEmailRows() {
        ((MailListsFragment) main.getSupportFragmentManager().getFragments().get(1)).addContact("赵六", "13500000004");
        // inserts[0] is the raw contact. The provider returned id 1 for it, which the name, phone
        // and email rows at indexes 1 to 3 carry as RAW_CONTACT_ID.
        List<ContentValues> rows = contacts.inserts;
        assertEquals(StructuredName.CONTENT_ITEM_TYPE, rows.get(1).getAsString(Data.MIMETYPE));
        assertEquals("赵六", rows.get(1).getAsString(StructuredName.GIVEN_NAME));
        assertEquals(Phone.CONTENT_ITEM_TYPE, rows.get(2).getAsString(Data.MIMETYPE));
        assertEquals("13500000004", rows.get(2).getAsString(Phone.NUMBER));
        assertEquals(Email.CONTENT_ITEM_TYPE, rows.get(3).getAsString(Data.MIMETYPE));
        // The email row is written with a fixed address.
        assertEquals("user@mail.example", rows.get(3).getAsString(Email.DATA));
        for (ContentValues row : rows.subList(1, 4)) {
            assertEquals("1", row.getAsString(Data.RAW_CONTACT_ID));
        }
        assertEquals("联系人数据添加成功", ShadowToast.getTextOfLatestToast());
    }
}
