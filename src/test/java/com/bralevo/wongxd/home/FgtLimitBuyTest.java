/*
 * Opens FgtLimitBuy inside AtyContainer with StubServer running and checks its 24-slot hour strip
 * and the goods list below it. The current hour's slot is labelled and white, a later hour answers
 * with a toast, and picking hour 0 reloads the list to one row. A pull refresh keeps that row, and
 * tapping it starts an activity with its item_id.
 */
package com.bralevo.wongxd.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bralevo.wongxd.AtyContainer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.ntsshop.taolebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import stub.*;

@RunWith(RobolectricTestRunner.class)
public class FgtLimitBuyTest {

    private static TextView slot(RecyclerView hours, int pos) {
        hours.scrollToPosition(pos);
        // findViewHolderForAdapterPosition stays null until layout binds the scrolled-to row, so
        // the looper is run until the holder appears.
        Idle.until(() -> hours.findViewHolderForAdapterPosition(pos) != null);
        return hours.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_h);
    }

    @Test
    public void hoursListAndRows() {
        StubServer.start();
        Activity a = Robolectric.buildActivity(AtyContainer.class, new Intent().putExtra("fgt", FgtLimitBuy.class.getName())).setup().get();
        RecyclerView hours = a.findViewById(R.id.rv_h), list = a.findViewById(R.id.rv);
        Idle.until(() -> list.getChildCount() > 0);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TextView now = slot(hours, hour);
        // Label and text colour are compared as one string. At 9 o'clock the expected value is
        // "09:00-1", because 0xffffffff prints as the int -1.
        assertEquals(String.format("%02d:00", hour) + 0xffffffff, now.getText().toString() + now.getCurrentTextColor());
        assertEquals(24, hours.getAdapter().getItemCount());
        // At hour 23 there is no later slot, so the refusal check is skipped.
        if (hour < 23) {
            ((View) slot(hours, 23).getParent()).performClick();
            assertEquals("未开启的商品无法抢购", ShadowToast.getTextOfLatestToast());
        }
        ((View) slot(hours, 0).getParent()).performClick();
        Idle.until(() -> list.getChildCount() == 1
                && "夏季雪纺连衣裙女".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
        assertEquals(0xffffffff, slot(hours, 0).getCurrentTextColor());
        SmartRefreshLayout srl = a.findViewById(R.id.srl);
        srl.autoRefresh();
        // refreshing is read by reflection so the test waits until the refresh has finished.
        Idle.until(() -> !(boolean) ReflectionHelpers.getField(srl, "refreshing"));
        assertEquals("夏季雪纺连衣裙女", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("item_id"));
    }
}
