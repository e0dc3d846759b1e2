/*
 * Shows a paged grid of goods fetched from a fixed items endpoint for cid "99", with four sort
 * headers and pull-to-refresh. A header tap sets sortField and sortDirection, recolours the
 * headers and starts a refresh. onRefresh resets pageIndex to 1 and onLoadMore advances it; both
 * call requestData with the current sort state. The result callback writes into itemsList, which
 * backs itemsAdapter: it clears the list for page 1 and appends on later pages. pageIndex is
 * shared by the refresh listener, requestData and the callback, and every result is checked
 * against it before use.
 */
package com.weltetia.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.refreshview.XRefreshView;
import com.ntsshop.taolebao.R;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.NewSearchActivity;
import com.bralavik.bean.NewResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JingDongActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout search_layout;
    private XRefreshView xRefreshView;
    private String keywords = "";
    private String sortField = "";
    /**
     * Until a header is tapped, refreshes send this "asc" together with an empty sortField.
     */
    private String sortDirection = "asc";
    private String tag = "";
    private LinearLayout one_layout;
    private LinearLayout two_layout;
    private LinearLayout three_layout;
    private LinearLayout four_layout;
    private TextView one_text;
    private TextView two_text;
    private TextView three_text;
    private TextView four_text;
    private ImageView one_image;
    private ImageView two_image;
    private ImageView three_image;
    private ImageView four_image;
    /**
     * There is one flag per header, and they are independent, so each header keeps its own toggle.
     * For example, tap two (desc), then three (desc), then two again: two now sends asc.
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = false;
    private boolean isThreeUp = false;
    private boolean isFourUp = false;
    private MyGridView itemsView;
    private CommonAdapter<NewResultBean.ItemBean> itemsAdapter;
    private List<NewResultBean.ItemBean> itemsList = new ArrayList<>();
    /**
     * 1-based page sent with the next request. It is shared with the result callback, which
     * compares it against the page the request was made for.
     */
    private int pageIndex = 1;
    /**
     * Sent as "cid" in every request and passed to NewSearchActivity when the search bar is
     * tapped.
     */
    private String cid = "99";
    public JingDongActivity(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_dong);
        // Order matters: setListener and initData use the views that initView looks up. initData
        // also builds the adapter before wiring the refresh listener whose results fill it.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        search_layout = findView(R.id.selected_search);
        xRefreshView = findView(R.id.selected_refresh);
        one_layout = findView(R.id.selected_screen_one_layout);
        two_layout = findView(R.id.selected_screen_two_layout);
        three_layout = findView(R.id.selected_screen_three_layout);
        four_layout = findView(R.id.selected_screen_four_layout);
        one_text = findView(R.id.selected_screen_one_text);
        two_text = findView(R.id.selected_screen_two_text);
        three_text = findView(R.id.selected_screen_three_text);
        four_text = findView(R.id.selected_screen_four_text);
        one_image = findView(R.id.selected_screen_one_image);
        two_image = findView(R.id.selected_screen_two_image);
        three_image = findView(R.id.selected_screen_three_image);
        four_image = findView(R.id.selected_screen_four_image);
        itemsView = findView(R.id.selected_items);
    }

    private void setListener() {
        search_layout.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
    }

    private void initData() {
        initItemsAdapter();
        initRefresh();
    }


    @Override
    public void onClick(View view) {
        // These are separate ifs rather than else-ifs, but a view can equal at most one of the
        // fields, so only one branch runs per click.
        if (view == search_layout) {
            Intent intent = new Intent(context, NewSearchActivity.class);
            intent.putExtra("cid", cid);
            startActivity(intent);
        }
        if (view == one_layout) {
            sortField = "";

            // The first header toggles direction like the others but has no arrow image to update;
            // only the text colours change.
            if (isOneUp) {
                sortDirection = "asc";
                isOneUp = false;
            } else {
                sortDirection = "desc";
                isOneUp = true;
            }

            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));

            // startRefresh goes through onRefresh, which resets pageIndex to 1 and requests with
            // the sortField and sortDirection just set.
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (view == two_layout) {
            sortField = "price";

            if (isTwoUp) {
                sortDirection = "asc";
                isTwoUp = false;
                two_image.setImageResource(R.mipmap.icon_down);
            } else {
                sortDirection = "desc";
                isTwoUp = true;
                two_image.setImageResource(R.mipmap.icon_up);
            }

            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));

            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (view == three_layout) {
            sortField = "discount";

            if (isThreeUp) {
                sortDirection = "asc";
                isThreeUp = false;
                three_image.setImageResource(R.mipmap.icon_down);
            } else {
                sortDirection = "desc";
                isThreeUp = true;
                three_image.setImageResource(R.mipmap.icon_up);
            }

            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));

            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (view == four_layout) {
            sortField = "sales";

            if (isFourUp) {
                sortDirection = "asc";
                isFourUp = false;
                four_image.setImageResource(R.mipmap.icon_down);
            } else {
                sortDirection = "desc";
                isFourUp = true;
                four_image.setImageResource(R.mipmap.icon_up);
            }

            one_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));

            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
    }


    private void initRefresh() {
        xRefreshView.setPullRefreshEnable(true);
        // Load-more stays off until a page arrives with a non-null item list, at which point the
        // result callback turns it on.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                requestData(tag, sortField, sortDirection);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Pages are 1-based. pageIndex is incremented before the request and is rolled
                // back if the request fails.
                pageIndex++;
                requestData(tag, sortField, sortDirection);
            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }

        });
    }

    private void initItemsAdapter() {
        // The four-argument CommonAdapter constructor is paired with the three-argument convert
        // overload, which does all the binding. The two-argument overload is left empty.
        itemsAdapter = new CommonAdapter<NewResultBean.ItemBean>(context, itemsList, R.layout.item_goods, true) {
            @Override
            public void convert(ViewHolder viewHolder, NewResultBean.ItemBean item) {

            }

            @Override
            public void convert(ViewHolder viewHolder, NewResultBean.ItemBean item, int position) {
                super.convert(viewHolder, item, position);
                viewHolder.setImageResource(JingDongActivity.this.context, R.id.goods_image, item.getMaster_image());
                viewHolder.setText(R.id.goods_title, item.getTitle());
                viewHolder.setText(R.id.goods_newprice, "￥" + item.getEnd_price());
                viewHolder.setText(R.id.goods_oldprice, "￥" + item.getOld_price());
                ((TextView) viewHolder.getView(R.id.goods_oldprice)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                viewHolder.setText(R.id.goods_number, "销量" + item.getSales());
                viewHolder.setText(R.id.goods_coupons, "￥" + item.getCoupon_price());
            }
        };
        itemsView.setAdapter(itemsAdapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // position indexes itemsList directly, because the same list instance backs
                // itemsAdapter.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    private void requestData(String tag, String sortField, String sortDirection) {
        // Captures the page this request is for, so the callback can tell whether pageIndex moved
        // on while the request was in flight.
        final int page = pageIndex;
        HashMap<String, Object> map = new HashMap<>();
        // The query text is always empty here. The results are narrowed only by cid, tag and the
        // sort pair, 10 items per page.
        map.put("q", "");
        map.put("sort_field", sortField);
        map.put("sort_direction", sortDirection);
        map.put("cid", cid);
        map.put("pagesize", 10);
        map.put("page", String.valueOf(pageIndex));
        map.put("tag", tag);

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://items.backend.example/api/items", map, this, NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // a refresh or sort started since this page was asked for
                if (page != pageIndex) {
                    return;
                }
                // completeRefresh runs only for results that pass the page check above.
                xRefreshView.completeRefresh();
                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = ((HttpResultNew) iBaseModel);
                    // Only what == 1 is handled. For any other value, nothing more happens after
                    // completeRefresh.
                    switch (hrn.what) {
                        case 1: //连接成功
                            switch (hrn.getErrcode()) {
                                case 200:
                                    // With no data the list and load-more state stay as they were.
                                    if (hrn.getData() == null) {
                                        return;
                                    }
                                    NewResultBean dat = (NewResultBean) hrn.getData();
                                    int allitems = dat.getRecord_total();
                                    List<NewResultBean.ItemBean> dataList = dat.getItem();
                                    // Page 1 replaces the list and later pages append. For
                                    // example, a refresh leaves up to 10 items, and one load-more
                                    // brings it to up to 20.
                                    if (pageIndex == 1) {
                                        itemsList.clear();
                                    }
                                    // A non-null list turns load-more on even when it is empty.
                                    // Only a null list turns it off.
                                    if (dataList != null) {
                                        itemsList.addAll(dataList);
                                        xRefreshView.setPullLoadEnable(true);
                                    } else {
                                        xRefreshView.setPullLoadEnable(false);
                                    }
                                    itemsAdapter.notifyDataSetChanged();
                                    break;
                                default:
                                    String msg = hrn.getMsg();
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    // This undoes the increment made in onLoadMore so the same
                                    // page is asked for next time. Page 1 is never decremented, so
                                    // pageIndex never drops below 1.
                                    if (pageIndex > 1) {
                                        pageIndex--;
                                    }
                                    break;
                            }
                        default:
                            break;
                    }
                }
            }
        }, 1, true);

    }
}
