/*
 * Home shop screen: a list of items under a header that holds a banner pager, a scrolling text
 * line and five shortcut buttons, with pull-to-refresh and load-more. onCreate shows a progress
 * dialog, builds the header, wires listeners and calls initData, which requests the banners and
 * the first item page and reads the scrolling text from saved preferences. The fields items and
 * pageIndex are shared by every list callback: the first-page reply rebuilds the adapter,
 * load-more appends the next page, and the refresh handler resets both before reloading. The
 * dialog is closed only by the first-page reply.
 */
package com.bralavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.WebViewActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.bralevo.data.GlobalData;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.ntsshop.taolebao.R;
import com.bralavik.adapter.NewShopAdapter;
import com.bralevo.data.bean.BannerBean;
import com.bralavik.bean.LoginBean;
import com.bralavik.bean.NewShopBean;
import com.bralavik.view.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//首页
public class NewShopActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshListView.OnRefreshListener {
    private SwipeRefreshLayout refresh;
    private RefreshListView shop_lv;
    private Button lookAll,jinxuan,renqi,night,news;
    private ImageView new_shop_order;
    private LinearLayout new_shop_search;
    private NewShopAdapter shopAdapter;
    private MyViewPagerBanners ad_view;
    /**
     * Total item count reported by the server in the latest item-list reply; it is only shown, in
     * a toast, after a first-page load.
     */
    private String record_total;
    private CustomProgressDialog dialog;
    private MyText ad_text;


    /**
     * 1-based number of the item page most recently asked for: load-more raises it before sending,
     * a failed load-more lowers it back, and a refresh resets it to 1. The load-more callback
     * compares its page against it to drop stale replies.
     */
    private int pageIndex=1;
    /**
     * Items shown so far, in page order; cleared when page 1 loads or a refresh starts, and
     * appended to by each successful page reply.
     */
    private List<NewShopBean.ItemBean> items = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shop);
        // Shown before any request starts; it is dismissed in the callback of initListData.
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        initView();
        setListener();
        initData(pageIndex, 10);
    }

    private void initView() {
        // The header is inflated without a parent, so the banner, scrolling text and shortcut
        // buttons are looked up inside it rather than in the activity layout; it is attached to
        // the list at the end of this method.
        View headView = LayoutInflater.from(NewShopActivity.this).inflate(R.layout.shop_headview, null);
        new_shop_search = (LinearLayout) findViewById(R.id.new_shop_search);
        new_shop_order = (ImageView) findViewById(R.id.new_shop_order);

        ad_view = (MyViewPagerBanners) headView.findViewById(R.id.ad_view);
        refresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        shop_lv = (RefreshListView) findViewById(R.id.shop_lv);
        ad_text = (MyText) headView.findViewById(R.id.ad_text);
        lookAll = (Button) headView.findViewById(R.id.lookAll);
        jinxuan = (Button) headView.findViewById(R.id.jinxuan);
        renqi = (Button) headView.findViewById(R.id.renqi);
        night = (Button) headView.findViewById(R.id.night);
        news = (Button) headView.findViewById(R.id.news);

        refresh.setColorSchemeResources(
                android.R.color.holo_orange_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //添加适合屏幕尺判的样图
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ad_view.getLayoutParams());
        // The banner takes the full screen width and a quarter of the screen height, e.g. on a
        // 1080x1920 screen it becomes 1080x480.
        layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height = GlobalData.getInstance().screenData.getScreenHeight() / 4;
        ad_view.setLayoutParams(layoutParams);
        // Adding the header makes it list position 0, so every item row is shifted by one in the
        // click handler.
        shop_lv.addHeaderView(headView);
    }

    private void setListener() {
        new_shop_search.setOnClickListener(this);
        new_shop_order.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        shop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1 || position > items.size()) {
                    return;
                }
                // Example: position 1 maps to items[0]; the header's position 0 and any position
                // past the last item were turned away above.
                String item_id = items.get(position-1).getItem_id();
                Intent intent = new Intent(NewShopActivity.this, CommodityDetailActivity.class);
                intent.putExtra("item_id",item_id);
                startActivity(intent);
            }
        });
        lookAll.setOnClickListener(this);
        jinxuan.setOnClickListener(this);
        renqi.setOnClickListener(this);
        night.setOnClickListener(this);
        news.setOnClickListener(this);
        // The list reports load-more through moreLoadingListener on this activity.
        shop_lv.setOnRefreshListener(this);
    }

    private void initData(int page, int pagesize) {
        // Called on first load and on every refresh, so the banner and scrolling text are rebuilt
        // each time along with page 1.
        initBanner();
        initListData(page, pagesize);
        initPaoMa();
    }

    private void initPaoMa() {
        // The saved user info string is read as an app-config object; nothing is shown when it is
        // missing or empty.
        String userInfo = PreferenceUtils.getPrefString(this, "userInfo", "");
        if (!TextUtils.isEmpty(userInfo)){
            Gson gson=new Gson();
            LoginBean.AppConfigBean appConfigBean = gson.fromJson(userInfo, LoginBean.AppConfigBean.class);
            String led = appConfigBean.getLed();
            ad_text.setText(led);
            // The text is set first, then the view is given the window manager, and only then is
            // scrolling started.
            ad_text.init(context.getWindowManager());
            ad_text.startScroll();
        }
    }

    /**
     * Fetches one further page for load-more and appends it to items, reusing the shopAdapter made
     * by the first-page load instead of creating a new one.
     */
    private void initListLodeData(int page, int pagesize) {
        Map<String, Object> params = new HashMap<>();
        params.put("q", "");
        params.put("sort_field", "");
        params.put("sort_direction", "");
        params.put("cid", 0);
        params.put("pagesize", pagesize);
        params.put("page", page);
        params.put("tag", "");
        // Same query as initListData: category 0, no search text, sort or tag; only page and
        // pagesize vary.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/items", params, this, NewShopBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                // a refresh started since this page was asked for
                if (page != NewShopActivity.this.pageIndex) {
                    // Example: load-more asks for page 3, the user refreshes so pageIndex becomes
                    // 1, and the late page-3 reply is ignored instead of being mixed into the new
                    // list.
                    return;
                }
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) baseModel;
                    // Only a reply whose what equals 1 is handled; any other value leaves the list
                    // state untouched.
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            if (NewShopActivity.this.pageIndex==1){
                                items.clear();
                            } if (hrn.getData() != null) {
                                NewShopBean newShopBean = (NewShopBean) hrn.getData();
                                record_total = newShopBean.getRecord_total();
                                List<NewShopBean.ItemBean> itemBeen = newShopBean.getItem();
                                items.addAll(itemBeen);
                                shopAdapter.notifyDataSetChanged();
                                // Another page is assumed only when this page was not empty and the
                                // total is a multiple of the page size 10.
                                if (itemBeen.size() > 0 && items.size() % 10 == 0) {
                                    // Example: 20 items after page 2 gives true, so more may
                                    // follow; 17 items, or an empty page, gives false.
                                    shop_lv.onRefreshComplete(true);
                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }
                            }
                        } else {
                            String msg = hrn.getMsg();
                            Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                            // the page is asked again by the next load-more
                            NewShopActivity.this.pageIndex--;
                            // Passing true keeps load-more available, so the same page can be
                            // asked again.
                            shop_lv.onRefreshComplete(true);
                        }
                    }
                }
            }
        },1,true);
    }

    /**
     * Loads page 1 for onCreate and refresh: on success it replaces the list, shows the total in a
     * toast and sets a fresh adapter on the list.
     */
    private void initListData(int page, int pagesize) {
        Map<String, Object> params = new HashMap<>();
        params.put("q", "");
        params.put("sort_field", "");
        params.put("sort_direction", "");
        params.put("cid", 0);
        params.put("pagesize", pagesize);
        params.put("page", page);
        params.put("tag", "");
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/items", params, this, NewShopBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) baseModel;
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            // On a successful reply the list is cleared while pageIndex is 1, as
                            // it is after onCreate and after a refresh.
                            if (NewShopActivity.this.pageIndex==1){
                                items.clear();
                            } if (hrn.getData() != null) {
                                NewShopBean newShopBean = (NewShopBean) hrn.getData();
                                record_total = newShopBean.getRecord_total();
                                ToastUtil.show("总共"+record_total+"个商品");
                                List<NewShopBean.ItemBean> itemBeen = newShopBean.getItem();
                                items.addAll(itemBeen);
                                // A new adapter is set on each first-page load; initListLodeData
                                // calls notifyDataSetChanged on this shopAdapter.
                                shopAdapter = new NewShopAdapter(items, NewShopActivity.this);
                                shop_lv.setAdapter(shopAdapter);
                                // Here the check is on the whole list rather than the page just
                                // received: exactly 10 first-page items gives true, 0 to 9 gives
                                // false.
                                if (items.size() > 0 && items.size() % 10 == 0) {
                                    shop_lv.onRefreshComplete(true);
                                } else {
                                    shop_lv.onRefreshComplete(false);
                                }
                            }
                        } else {
                            String msg = hrn.getMsg();
                            Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Closed whether the server reported success or an error, once what equals
                        // 1.
                        dialog.dismiss();
                    }
                }
            }
        },1,true);
    }

    /**
     * Fetches the banner list and feeds each banner's picture to the pager; the click listener
     * reads the same list by position, so image i belongs to banner i.
     */
    private void initBanner() {
        // A fresh URL list per call, so a refresh does not add to the previous banner images.
        final List<String> imageUrls = new ArrayList<>();
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://shop-api.example/api/banner", null, this, BannerBean.class, new INetListenner() {
            @Override
            public void onResult(IBaseModel baseModel) {
                if (baseModel instanceof HttpResultNew) {
                    HttpResultNew hrn = (HttpResultNew) baseModel;
                    if (hrn.what == 1) {
                        if (hrn.getErrcode() == 200) {
                            if (hrn.getData()!=null){
                                final List<BannerBean> data = (List<BannerBean>) hrn.getData();
                                for (BannerBean banner : data) {
                                    imageUrls.add(banner.getPic());
                                }
                                if (imageUrls.size() != 0 && imageUrls != null) {
                                    ad_view.setImageResources(imageUrls, new MyViewPagerBanners.PagerBannersListener() {
                                        @Override
                                        public void onImageClick(int position, View view) {
                                            // click_class picks the action: "url" opens the banner
                                            // URL in WebViewActivity, "view" opens an item's
                                            // detail page, and any other value does nothing.
                                            String click_class = data.get(position).getClick_class();
                                            if (click_class.equals("url")) {
                                                if(data.get(position).getUrl()!=null){
                                                    Intent intent = new Intent(context, WebViewActivity.class);
                                                    intent.putExtra("title","商家推荐");
                                                    intent.putExtra("url",data.get(position).getUrl());
                                                    startActivity(intent);
                                                }
                                            }else if (click_class.equals("view")) {//跳到商品详情
                                                if (data.get(position).getUrl()!=null){
                                                    // The item id is the piece after the first '#' in
                                                    // the URL, e.g. "detail#123" yields "123".
                                                    String[] split = data.get(position).getUrl().split("#");
                                                    Intent intent = new Intent(context,CommodityDetailActivity.class);
                                                    intent.putExtra("item_id",split[1]);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            String msg = hrn.getMsg();
                            Toast.makeText(NewShopActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        },1,true);
    }

    @Override
    public void onClick(View v) {
        if (v == new_shop_search){
            startActivity(new Intent(NewShopActivity.this,SearchActivity.class));
        }
        if (v == new_shop_order){
            startActivity(new Intent(NewShopActivity.this,OrderActivity.class));
        }
        // The five header buttons open the same search-result screen and differ only in the tag
        // extra; lookAll sends an empty tag, and every button sends an empty name.
        if (v==lookAll){
            Intent intent = new Intent(NewShopActivity.this,SearchResultActivity1.class);
            intent.putExtra("tag","");
            intent.putExtra("name","");
            startActivity(intent);
        }
        if (v==jinxuan){
            Intent intent = new Intent(NewShopActivity.this,SearchResultActivity1.class);
            intent.putExtra("tag","chosen");
            intent.putExtra("name","");
            startActivity(intent);
        }
        if (v==renqi){
            Intent intent = new Intent(NewShopActivity.this,SearchResultActivity1.class);
            intent.putExtra("tag","popular");
            intent.putExtra("name","");
            startActivity(intent);
        }
        if (v==night){
            Intent intent = new Intent(NewShopActivity.this,SearchResultActivity1.class);
            intent.putExtra("tag","9k9");
            intent.putExtra("name","");
            startActivity(intent);
        }
        if (v==news){
            Intent intent = new Intent(NewShopActivity.this,SearchResultActivity1.class);
            intent.putExtra("tag","today");
            intent.putExtra("name","");
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The refresh itself runs 1600 ms later on mHandler.
        mHandler.sendEmptyMessageDelayed(1, 1600);
    }

    /**
     * Created with the activity on the UI thread, so handleMessage runs there and may touch the
     * views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Clearing items and resetting pageIndex before the requests means the page-1
                // reply rebuilds the list and any load-more reply still on its way is dropped.
                items.clear();
                pageIndex = 1;
                // The swipe spinner stops now, before the new data arrives; the item reply updates
                // the list later.
                refresh.setRefreshing(false);
                initData(pageIndex, 10);
                // The list is notified so the emptied items show at once; shopAdapter is null only
                // until the first page has loaded.
                if (shopAdapter != null) {
                    shopAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    //加载监听接口
    @Override
    public void moreLoadingListener() {
        // Raised before the request so the callback can tell a current reply from a stale one;
        // e.g. from page 2 it asks for page 3.
        pageIndex++;
        initListLodeData(pageIndex, 10);
    }
}
