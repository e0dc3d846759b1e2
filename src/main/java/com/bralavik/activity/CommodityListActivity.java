/*
 * Shows a paged grid of goods fetched by POST. Results are filtered by keywords, tag and cid from
 * the launching intent and ordered by a sort field and direction. onCreate binds the views, wires
 * the listeners, then reads the intent and builds the adapter and pull-to-refresh view. Search,
 * the four sort tabs and the pull gesture change the shared fields keywords, sortField,
 * sortDirection and pageIndex, then reach requestData through XRefreshView's onRefresh or
 * onLoadMore; the Sort widget's callback calls requestData directly. Each response either replaces
 * or extends itemsList, and the grid redraws from that list.
 */
package com.bralavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.bralevo.wongxd.common.Sort;
import com.ntsshop.taolebao.R;
import com.bralavik.bean.NewResultBean;
import com.bralevo.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the two back views and the four sort tabs; the search button,
 * keyboard action, Sort widget and grid items use anonymous listeners.
 */
public class CommodityListActivity extends BaseActivity implements View.OnClickListener {
    private View title_layout;
    private LinearLayout left_layout;
    private LinearLayout search_layout;
    private LinearLayout search_back;
    private TextView center_text;
    private TextView tvSearch;//搜索
    private EditText search_input;
    private XRefreshView xRefreshView;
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
    private MyGridView itemsView;
    private CommonAdapter<NewResultBean.ItemBean> itemsAdapter;

    /**
     * These defaults make requests send empty strings when the intent lacks an extra; title is
     * read without that guard, so it takes whatever getStringExtra returns.
     */
    private String title = "";
    private String keywords = "";
    private String sortField = "";
    private String sortDirection = "";// 升序(asc)或者降序(desc)
    private String tag="";
    private String cid="";
    private String from="";
    /**
     * Direction state kept per sort tab. isOneUp starts false and the others start true, so the
     * first tap on tab one sends desc while the first tap on tabs two to four sends asc. Each tab
     * keeps its own state while another tab is chosen.
     */
    private boolean isOneUp = false;
    private boolean isTwoUp = true;
    private boolean isThreeUp = true;
    private boolean isFourUp = true;
    private List<NewResultBean.ItemBean> itemsList = new ArrayList<>();
    /**
     * One-based page sent to the server. Every refresh or sort resets it to 1 and load-more raises
     * it. requestData compares it with the page it asked for, so late responses can be dropped.
     */
    private int pageIndex = 1;
    private Sort sort;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_list);
        // Order matters: setListener and initData use views that initView looks up, and initData
        // ends by building the adapter and the refresh view.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        title_layout = findView(R.id.commodity_list_title_layout);
        left_layout = findView(R.id.left_layout);
        center_text = findView(R.id.center_text);
        tvSearch = findView(R.id.tv_search);
        // The search button and the keyboard's search key both run doSearch.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch();
            }
        });
        search_layout = findView(R.id.commodity_list_search_layout);
        search_back = findView(R.id.commodity_list_search_back);
        search_input = findView(R.id.commodity_list_search_input);
        xRefreshView = findView(R.id.commodity_list_refresh);
        one_layout = findView(R.id.commodity_list_screen_one_layout);
        two_layout = findView(R.id.commodity_list_screen_two_layout);
        three_layout = findView(R.id.commodity_list_screen_three_layout);
        four_layout = findView(R.id.commodity_list_screen_four_layout);
        one_text = findView(R.id.commodity_list_screen_one_text);
        two_text = findView(R.id.commodity_list_screen_two_text);
        three_text = findView(R.id.commodity_list_screen_three_text);
        four_text = findView(R.id.commodity_list_screen_four_text);
        one_image = findView(R.id.commodity_list_screen_one_image);
        two_image = findView(R.id.commodity_list_screen_two_image);
        three_image = findView(R.id.commodity_list_screen_three_image);
        four_image = findView(R.id.commodity_list_screen_four_image);
        itemsView = findView(R.id.commodity_list_items);
    }

    private void setListener() {
        left_layout.setOnClickListener(this);
        search_back.setOnClickListener(this);
        one_layout.setOnClickListener(this);
        two_layout.setOnClickListener(this);
        three_layout.setOnClickListener(this);
        four_layout.setOnClickListener(this);
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; returning false for other actions leaves
                // them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void doSearch() {
        InputMethodManager imm = (InputMethodManager)
                search_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the empty check, so it closes even when no search follows.
        imm.hideSoftInputFromWindow(search_input.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);//关闭输入法键盘

        // A blank input only shows a toast. The previous keywords stay and no request is made.
        if (TextUtils.isEmpty(search_input.getText())) {
            ToastUtil.show("请输入关键词搜索");
        } else {
            // Only keywords changes here; sort, tag and cid are kept, and startRefresh reloads
            // from page 1 through onRefresh.
            keywords = search_input.getText().toString();
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
    }

    private void initData() {
        // Each extra below overrides its default only when it is non-empty, so an empty keywords
        // extra leaves keywords as an empty string.
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keywords"))) {
            keywords = getIntent().getStringExtra("keywords");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {
            tag = getIntent().getStringExtra("tag");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("cid"))) {
            cid = getIntent().getStringExtra("cid");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            from = getIntent().getStringExtra("from");
        }
        center_text.setText(title);
        sort= findView(R.id.sort);
        // Unlike the tabs, this path bypasses xRefreshView: it stores the field and direction,
        // resets to page 1 itself and requests at once.
        sort.setLis(new Sort.Callback() {
            @Override
            public void onCall(String field, String direction) {
                sortField=field;
                sortDirection=direction;
                pageIndex = 1;
                requestData(keywords, tag,sortField,sortDirection,cid);
            }
        });
        // The adapter is built before initRefresh, so any refresh started there finds the grid
        // already bound to itemsList.
        initItemsAdapter();
        initRefresh();
    }

    @Override
    public void onClick(View view) {
        // Branches are checked one after another with no early return. Each sort tab sets
        // sortField, flips only its own flag, highlights its text in main_color and grays the
        // other three, then starts a refresh that reloads page 1.
        if (view == left_layout || view == search_back) {
            finish();
        }
        if (view == one_layout) {//综合
            // An empty sortField sends no named field; only the direction alternates, starting
            // with desc.
            sortField="";
            if (isOneUp) {
                sortDirection = "asc";
                isOneUp=false;
            } else {
                sortDirection = "desc";
                isOneUp=true;
            }
            one_text.setTextColor(ContextCompat.getColor(context, R.color.main_color));
            two_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            three_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            four_text.setTextColor(ContextCompat.getColor(context, R.color.gray_85));
            if (xRefreshView != null) {
                xRefreshView.startRefresh();
            }
        }
        if (view == two_layout) {//价格
            sortField="price";
            // Example: the first tap sends price asc with the icon_down image and sets isTwoUp
            // false; a second tap sends price desc with icon_up and sets it back to true.
            if (isTwoUp) {
                sortDirection = "asc";
                isTwoUp=false;
                two_image.setImageResource(R.mipmap.icon_down);
            }else {
                sortDirection = "desc";
                isTwoUp=true;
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
        if (view == three_layout) {//折扣
            // Same toggle as the price tab, with discount as the field.
            sortField="discount";
            if (isThreeUp) {
                sortDirection = "asc";
                isThreeUp=false;
                three_image.setImageResource(R.mipmap.icon_down);
            }else {
                sortDirection = "desc";
                isThreeUp=true;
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
        if (view == four_layout) {//销量
            // Same toggle again, with sales as the field.
            sortField="sales";
            if (isFourUp) {
                sortDirection = "asc";
                isFourUp=false;
                four_image.setImageResource(R.mipmap.icon_down);
            }else {
                sortDirection = "desc";
                isFourUp=true;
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
        // Pull-down refresh is on and load-more starts off; requestData turns load-more on once a
        // page arrives with a non-null item list.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // Every refresh restarts at page 1 with the current filters, so requestData clears
                // itemsList before adding the answer.
                pageIndex = 1;
                requestData(keywords, tag,sortField,sortDirection,cid);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageIndex is advanced before the request; a failed load-more steps it back.
                pageIndex++;
                requestData(keywords, tag,sortField,sortDirection,cid);
            }

            @Override
            public void onRelease(float direction) {

            }
        });
    }


    private void initItemsAdapter() {
        // Builds the grid adapter over itemsList; requestData changes that list and then calls
        // notifyDataSetChanged.
        itemsAdapter = new CommonAdapter<NewResultBean.ItemBean>(context, itemsList, R.layout.item_goods, true) {
            @Override
            public void convert(ViewHolder holder, NewResultBean.ItemBean itemBean) {

            }

            @Override
            public void convert(ViewHolder holder, NewResultBean.ItemBean itemBean, int position) {
                super.convert(holder, itemBean, position);
                holder.setImageResource(CommodityListActivity.this.context, R.id.goods_image, itemBean.getMaster_image());
                holder.setText(R.id.goods_title, itemBean.getTitle());
                String priceLabel="";
                int  imageid=R.drawable.shop_tao;
                // item_type values 0 to 3 each pick a price label and a store icon; any other
                // value falls back to the label and icon used for 0.
                if (itemBean.getItem_type() == 0) {
                    priceLabel="淘宝价";
                    imageid=R.drawable.shop_tao;
                }else if ( 1 == itemBean.getItem_type()) {
                    priceLabel="天猫价";
                    imageid=R.drawable.shop_cat;
                }else if ( 2 == itemBean.getItem_type()) {
                    priceLabel="京东价";
                    imageid=R.drawable.shop_jd;
                }else if ( 3 == itemBean.getItem_type()) {
                    priceLabel="拼多多价";
                    imageid=R.drawable.shop_pdd;
                }else {
                    priceLabel="淘宝价";
                    imageid=R.drawable.shop_tao;
                }
                holder.setImageResource(R.id.iv_type,imageid);
                TextView  goods_newprice=holder.getView(R.id.goods_newprice);
                // Html.fromHtml shows the label in the default color and the space, ￥ sign and old
                // price in the red font color.
                goods_newprice.setText(Html.fromHtml(priceLabel+"<font color=#FF1C2C> ￥"+ itemBean.getOld_price()+"</font>"));
                holder.setText(R.id.goods_number, itemBean.getSales() + "人已买");
                // The coupon price appears twice, as the coupon badge and in the deductible-amount
                // text.
                holder.setText(R.id.goods_coupons, "￥" + itemBean.getCoupon_price());
                holder.setText(R.id.goods_coupons_price, "可抵扣￥" + itemBean.getCoupon_price());
            }
        };
        itemsView.setAdapter(itemsAdapter);
        itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent(context, CommodityDetailActivity.class);
                // position indexes itemsList, so the detail screen receives the item_id of the
                // tapped cell.
                intent.putExtra("item_id", itemsList.get(position).getItem_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 请求商品列表
     */
    private void requestData(String query_txt, final String tag, String sort_field, String sortDirection, String cid) {
        // Copy of the page this call asks for, checked against pageIndex when the answer arrives.
        final int page = pageIndex;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("q", query_txt);//关键词
        hashMap.put("sort_field", sort_field);//排序字段
        hashMap.put("sort_direction", sortDirection);//排序方向
        hashMap.put("cid", cid);

        // pagesize is sent as the int 10 while page is sent as a string.
        hashMap.put("pagesize", 10);//每页条数
        hashMap.put("page", String.valueOf(pageIndex));//页
        hashMap.put("tag", tag);//tag
        // Posts two string resources, the endpoint, the parameter map, this activity and
        // NewResultBean as the result class; the answer comes back through the INetListenner
        // below.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/items", hashMap, this, NewResultBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel iBaseModel) {
                // a refresh or sort started since this page was asked for
                if (page != pageIndex) {
                    return;
                }
                // Reached only for the current page, so a dropped late response does not end the
                // refresh that a newer request started.
                xRefreshView.completeRefresh();
                if (iBaseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) iBaseModel;
                    // The list changes only when what is 1 and errcode is 200 with non-null data.
                    // Any other errcode under what 1 shows the server message instead.
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData() != null) {
                                NewResultBean model = (NewResultBean) hrn.getData();
                                model.getRecord_total();
                                List<NewResultBean.ItemBean> mItemsList = model.getItem();
                                // Page 1 replaces the list and later pages append. Example: a
                                // refresh returns 10 items, then a load-more for page 2 adds 10
                                // more, so 20 are shown.
                                if (pageIndex == 1) {
                                    itemsList.clear();
                                }
                                if (mItemsList != null) {
                                    itemsList.addAll(mItemsList);//集合
                                    // A non-null item list enables load-more for the next page; a
                                    // null list disables it.
                                    xRefreshView.setPullLoadEnable(true);
                                } else {
                                    xRefreshView.setPullLoadEnable(false);
                                }
                                itemsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            String msg = hrn.getMsg();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            // Undoes the increment from onLoadMore so the next load-more asks for
                            // the same page again; page 1 is never lowered.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                    }
                }
            }
        }, 1, true);
    }

    /**
     * 全角转半角的转换方法
     *
     * @param fullWidthText 全角文本内容
     * @return 半角文本内容
     */
    public String toDBC(String fullWidthText) {
        // Converts full-width characters to half-width in a copy of the input. The ideographic
        // space becomes a plain space, and codes 65281 to 65374 move down by 65248. Example:
        // full-width 'Ａ' (65313) becomes 'A' (65). Every other character is kept as it is, and a
        // null argument throws at toCharArray.
        int halfWidthSpace = 0x20; // 半角空格
        char[] c = fullWidthText.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) { // 全角空格为12288，半角空格为32
                c[i] = (char) halfWidthSpace;
                // Skips the range check, because the space has already been replaced.
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) { // 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
