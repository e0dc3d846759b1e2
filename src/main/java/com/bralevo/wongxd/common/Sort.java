/*
 * A sort bar of four radio buttons that turns taps into a (field, direction) pair for the listener
 * set with setLis. Each button's click listener sets sort_field, then calls notifyCallback.
 * notifyCallback flips sort_direction when the same button is tapped twice in a row, redraws the
 * arrow icons on the price and discount buttons, and reports both values. The RadioGroup's
 * checked-change listener, by contrast, only recolours the button text. sort_field, sort_direction
 * and lastCheckedId persist across taps, so switching to another field keeps the previous
 * direction instead of resetting it.
 */
package com.bralevo.wongxd.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ntsshop.taolebao.R;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class Sort extends FrameLayout{

    private RadioGroup rg;
    private RadioButton rbPeople;
    private RadioButton rbSale;
    private RadioButton rbPrice;
    private RadioButton rbTicket;
    /**
     * Neutral icon shown on the price and discount buttons whenever they are not the active sort.
     * drawableAsc or drawableDesc replaces it on the active one.
     */
    private Drawable drawable;

    private Callback callback;
    private Drawable drawableAsc;
    private Drawable drawableDesc;
    /**
     * Stays empty for the rb_people button, so the listener receives "" as the field when that
     * button is tapped.
     */
    private String sort_field = "";
    private String sort_direction = "desc";
    /**
     * Starts at rb_people to match rg.check in init. As a result, the very first tap on rb_people
     * counts as a repeat and flips the direction from "desc" to "asc".
     */
    private int lastCheckedId = R.id.rb_people;
    public Sort(@NonNull Context context) {
        this(context,null);
    }

    public Sort(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Sort(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLis(Callback lis) {
        this.callback = lis;
    }

    private void init(Context context) {
        View v = View.inflate(context, R.layout.layout_sort,null);
        rg = (RadioGroup) v.findViewById(R.id.rg);
        rbPeople = (RadioButton) v.findViewById(R.id.rb_people);
        rbSale = (RadioButton) v.findViewById(R.id.rb_sale);
        rbPrice = (RadioButton) v.findViewById(R.id.rb_price);
        rbTicket = (RadioButton) v.findViewById(R.id.rb_ticket);

        drawable = getResources().getDrawable(R.drawable.w_sort);
        // setCompoundDrawables draws with the drawable's own bounds, so each drawable needs bounds
        // set here. Left 5 to right dp2px(10) makes it dp2px(10) - 5 px wide.
        drawable.setBounds(5, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        drawableAsc = getResources().getDrawable(R.drawable.sort_asc);
        drawableAsc.setBounds(5, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        drawableDesc = getResources().getDrawable(R.drawable.sort_desc);
        drawableDesc.setBounds(5, 0, DensityUtil.dp2px(10), DensityUtil.dp2px(10));
        rbPrice.setCompoundDrawables(null, null, drawable, null);
        rbTicket.setCompoundDrawables(null, null, drawable, null);

        rbPeople.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sort_field = "";
                notifyCallback(view);
            }
        });
        rbSale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sort_field = "sales";
                notifyCallback(view);
            }
        });
        rbPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sort_field = "price";
                notifyCallback(view);
            }
        });
        rbTicket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                sort_field = "discount";
                notifyCallback(view);
            }
        });

        // This listener only recolours the button text. Sort state changes only in the click
        // listeners, through notifyCallback.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                rbPeople.setTextColor(Color.BLACK);
                rbSale.setTextColor(Color.BLACK);
                rbPrice.setTextColor(Color.BLACK);
                rbTicket.setTextColor(Color.BLACK);

                switch (checkedId){
                    case R.id.rb_people:
                        rbPeople.setTextColor(Color.parseColor("#FF8836"));
                        break;
                    case R.id.rb_sale:
                        rbSale.setTextColor(Color.parseColor("#FF8836"));
                        break;
                    case R.id.rb_price:
                        rbPrice.setTextColor(Color.parseColor("#FF8836"));
                        break;
                    case R.id.rb_ticket:
                        rbTicket.setTextColor(Color.parseColor("#FF8836"));
                        break;
                }
            }
        });

        // The checked-change listener is already attached, so this call colours rb_people orange.
        // It fires no click listener, so callback is not notified at start-up.
        rg.check(R.id.rb_people);
        addView(v);
    }
    /**
     * Order matters. The direction is toggled first, then the icons are drawn from it, then
     * callback is notified, and only then is lastCheckedId updated. If lastCheckedId changed
     * earlier, every tap would look like a repeat.
     */
    private void notifyCallback(View v){
        // Example from start-up: tapping price finds lastCheckedId is rb_people, so direction
        // stays "desc" and callback gets ("price","desc"). Tapping price again makes it "asc".
        // Tapping sales next keeps "asc" and sends ("sales","asc").
        if(lastCheckedId == v.getId()){
            if(sort_direction.equals("desc")){
                sort_direction = "asc";
            }else {
                sort_direction = "desc";
            }
        }

        if(v.getId() == R.id.rb_price){
            rbPrice.setCompoundDrawables(null, null, sort_direction.equals("asc") ? drawableAsc : drawableDesc, null);
            rbTicket.setCompoundDrawables(null, null, drawable, null);
        }else if(v.getId() == R.id.rb_ticket){
            rbPrice.setCompoundDrawables(null, null, drawable, null);
            rbTicket.setCompoundDrawables(null, null, sort_direction.equals("asc") ? drawableAsc : drawableDesc, null);
        }else {
            // rb_people and rb_sale show no arrow, but repeated taps on them still flip
            // sort_direction.
            rbPrice.setCompoundDrawables(null, null, drawable, null);
            rbTicket.setCompoundDrawables(null, null, drawable, null);
        }


        // Until setLis is called nothing is reported, but taps still change the stored field,
        // direction and lastCheckedId.
        if(callback != null){
            callback.onCall(sort_field,sort_direction);
        }

        lastCheckedId = v.getId();
    }

    public interface Callback{
        void onCall(String field,String direction);
    }
}
