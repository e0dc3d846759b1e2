/*
 * Checks MainActivity with an account and password set in UserDataCache before it is built. One
 * test walks the four pages of the main pager, matching each title and waiting until that page's
 * fragment is resumed and its view is shown. The other clicks four entry views in turn and checks
 * which activity each one starts.
 */
package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.bralavik.activity.NewShopActivity;
import com.bralevo.data.cache.UserDataCache;
import com.ntsshop.taolebao.R;
import com.weltetia.activity.JingDongActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Idle;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;

    @Before
    public void start() {
        StubServer.start();
        UserDataCache.getSingle().setAccount("13800000001");
        UserDataCache.getSingle().setPassword("123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachPageShows() {
        ViewPager pager = main.findViewById(R.id.main_pager);
        PagerAdapter adapter = pager.getAdapter();
        String[] titles = {"通讯录", "联系人", "搜索", "我的"};
        assertEquals(titles.length, adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], adapter.getPageTitle(i));
            pager.setCurrentItem(i);
            // The fragment the adapter gives for position i, which is the object polled below.
            Fragment page = (Fragment) adapter.instantiateItem(pager, i);
            // The page's view comes after setCurrentItem, so it is waited for rather than checked
            // at once.
            Idle.until(() -> page.isResumed() && page.getView() != null && page.getView().isShown());
        }
    }

    @Test
    public void eachEntryOpensItsScreen() {
        int[] entries = {R.id.main_tao_shop, R.id.main_new_shop, R.id.main_jing_dong, R.id.main_personal};
        Class<?>[] screens = {TaoShopActivity.class, NewShopActivity.class, JingDongActivity.class, PersonalCenterActivity.class};
        // entries and screens are parallel arrays: the view at index i must start the class at the
        // same index.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
