/*
 * Clicks the option buttons of a Sort view and checks, after each click, the field and direction
 * its listener last reported together with the end drawables of the price and ticket buttons, all
 * joined by tap into one string.
 */
package com.bralevo.wongxd.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.ntsshop.taolebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortTest {
    private final Sort s = new Sort(RuntimeEnvironment.getApplication());
    private String last;

    private String tap(int id) {
        s.findViewById(id).performClick();
        return last + icon(R.id.rb_price) + icon(R.id.rb_ticket);
    }

    private String icon(int id) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, and its source resource id
        // becomes an up arrow, a down arrow or a dash.
        int res = shadowOf(((TextView) s.findViewById(id)).getCompoundDrawables()[2]).getCreatedFromResId();
        return res == R.drawable.sort_asc ? "↑" : res == R.drawable.sort_desc ? "↓" : "-";
    }

    @Test
    public void directionsAndIcons() {
        s.setLis((field, direction) -> last = field + " " + direction);
        assertEquals("price desc↓-", tap(R.id.rb_price));
        assertEquals("price asc↑-", tap(R.id.rb_price));
        assertEquals("discount asc-↑", tap(R.id.rb_ticket));
        assertEquals("discount desc-↓", tap(R.id.rb_ticket));
        assertEquals("sales desc--", tap(R.id.rb_sale));
        // rb_people reports an empty field, hence the leading space.
        assertEquals(" desc--", tap(R.id.rb_people));
    }
}
