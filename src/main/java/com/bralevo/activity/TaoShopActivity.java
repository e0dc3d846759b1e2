/*
 * Shows a pull-to-refresh shopping home page with a banner carousel, a scrolling notice line, a
 * button grid, a banner list, horizontal recommendations and a paged item grid, plus a category
 * popup and a pop-up ad dialog. Each refresh resets the paging state and fires three requests:
 * requestGetMain replaces every section list and notifies its adapter, requestPop shows the ad
 * dialog and may copy text to the clipboard, and requestType stores categories in the static type
 * field and rebuilds popWin. Load-more and the floating Sort bar both go through requestData,
 * which appends a page to itemsList using the shared pageIndex, itemsTag, sortField and
 * sortDirection. Taps on server-configured entries are routed by click_class and click_param to
 * native list or detail screens, WebViewActivity, or an outside ACTION_VIEW intent. initView must
 * bind the views before setListener and initData attach listeners and adapters.
 */
package com.bralevo.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.activity.view.MyListView;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BannerBean;
import com.bralevo.data.bean.DiyBtnGroupBean;
import com.bralevo.data.bean.GetMainBean;
import com.bralevo.data.bean.MainBannerBean;
import com.bralevo.data.bean.TopBtnBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralevo.lib.refreshview.XScrollView;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.lib.view.MyText;
import com.bralevo.lib.view.MyViewPagerBanners;
import com.bralevo.lib.view.MyViewPagerBanners.PagerBannersListener;
import com.bralevo.wongxd.AtyContainer;
import com.bralevo.wongxd.AtyType;
import com.bralevo.wongxd.common.RequestWrapper;
import com.bralevo.wongxd.common.RequestWrapperKt;
import com.bralevo.wongxd.common.Sort;
import com.bralevo.wongxd.home.FgtLimitBuy;
import com.bralevo.wongxd.tao.bean.TypeBean;
import com.ntsshop.taolebao.R;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.CommodityListActivity;
import com.bralavik.activity.NewSearchActivity;
import com.bralavik.adapter.RecommendAdapter;
import com.bralavik.bean.ItemsBean;
import com.bralavik.bean.NewResultsBean;
import com.bralavik.bean.PopBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class TaoShopActivity extends BaseActivity implements OnClickListener {
	private LinearLayout llHeader, llSort;
	private LinearLayout titleBar;
	private ImageView back_top;
	private MyGridView btnView;
	private LinearLayout search_layout;
	private MyViewPagerBanners banners;
	private XRefreshView xRefreshView;
	private MyText ledText;
	private MyListView listView;
	private MyGridView itemsView;
	private RecyclerView recommendView;
	private CommonAdapter<TopBtnBean> btnAdapter;
	private CommonAdapter<MainBannerBean> listAdapter;
	private CommonAdapter<ItemsBean> itemsAdapter;
	private RecommendAdapter recommendAdapter;

	/**
	 * Holds the last category response whose errcode was 200. Because it is static, every instance
	 * shares it and it outlives the activity. typeWindow reads its data list, so it must be set
	 * before typeWindow runs.
	 */
	public static TypeBean type;
	private Sort sort;

	private List<BannerBean> bannerList = new ArrayList<>();
	private List<TopBtnBean> btnList = new ArrayList<>();
	private List<MainBannerBean> listData = new ArrayList<>();
	private List<DiyBtnGroupBean> groupList = new ArrayList<>();
	private List<ItemsBean> itemsList = new ArrayList<>();
	private List<ItemsBean> recommendList = new ArrayList<>();
	/**
	 * Page number sent by requestData. It starts at 2, but onRefresh and the sort callback reset
	 * it to 1. onLoadMore increments it before requesting, so after a refresh the first load-more
	 * asks for page 2 with tag brand.
	 */
	private int pageIndex = 2;
	// tag and sort of the list that load-more continues
	private String itemsTag = "brand";
	/**
	 * An empty field with asc is the default sort, and onRefresh restores it.
	 */
	private String sortField = "";
	private String sortDirection = "asc";

	private XScrollView xScrollView;
	private CustomDialog adDialog;
	private ImageView ivTb;
	private ImageView ivTm;
	private ImageView ivJd;
	private ImageView ivPdd;
	private ImageView ivLimitBuy;
	private ImageView ivReXioa;
	private ImageView ivPaiHang;
	private ImageView iv9;
	private ImageView ivSign;
	/**
	 * Set to the newest instance in onCreate and not cleared anywhere in this class.
	 */
	public static TaoShopActivity taoShopActivity;

	/**
	 * Built by typeWindow after each successful category request. It stays null until one
	 * succeeds, and the iv_type click checks for that.
	 */
	PopupWindow popWin;
	RecyclerView rvType;

	/**
	 * Builds a full-screen popup holding a four-column grid of the categories in type, replacing
	 * any earlier popWin. Call it only after type is set. The popup is focusable. A click on the
	 * view with id v dismisses it, and PopupDismissListener then restores the window alpha.
	 */
	private void typeWindow() {
		popWin = new PopupWindow(ScreenUtility.getInstance().getScreenWidth(),
				ScreenUtility.getInstance().getScreenHeight());
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new ColorDrawable());
		popWin.setOnDismissListener(new PopupDismissListener());
		View view = View.inflate(this, R.layout.layout_tao_type_popwindow, null);
		rvType = (RecyclerView) view.findViewById(R.id.rv);
		rvType.setLayoutManager(new GridLayoutManager(this, 4));
		rvType.setAdapter(new TypeAdapter(R.layout.item_btn,type.getData()));
		view.findViewById(R.id.v).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWin!=null&&popWin.isShowing()){
					popWin.dismiss();
				}
			}
		});
		popWin.setContentView(view);
	}

	/**
	 * Binds each category to item_btn: its name as text, its image loaded with Glide, and a click
	 * that opens AtyType for that category's cid.
	 */
	class TypeAdapter extends BaseQuickAdapter<TypeBean.DataBean, BaseViewHolder> {
		public TypeAdapter(int layoutResId, @Nullable List<TypeBean.DataBean> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder holder, final TypeBean.DataBean item) {
			holder.setText(R.id.item_btn_name, item.getClass_name());
			ImageView image = holder.getView(R.id.item_btn_image);
			Glide.with(image.getContext()).load(item.getImg()).into(image);
			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guards against type having been cleared since the grid was built.
					if (type != null) {
						AtyType.Companion.newInstance(TaoShopActivity.this, item.getCid());
					}
				}
			});
		}
	}



	class PopupDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Sets the alpha of the whole activity window. The iv_type click passes 0.8f while the
	 * category popup is shown, and the dismiss listener passes 1f.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}



	/**
	 * Fetches categories through tkHttp and parses the body with Gson. On success it stores the
	 * result in type and rebuilds popWin, so each successful call replaces the popup.
	 */
	private void requestType(){
		RequestWrapperKt.tkHttp(new Function1<RequestWrapper, Unit>() {
			@Override
			public Unit invoke(RequestWrapper requestWrapper) {
				requestWrapper.setUrl("api/classv2");
				requestWrapper.onSuccess(new Function1<String, Unit>() {
					@Override
					public Unit invoke(String s) {
						TypeBean typeBean = new Gson().fromJson(s, TypeBean.class);
						// Only errcode 200 counts as success. Any other code shows errmsg and
						// leaves type and popWin as they were.
						if (typeBean.getErrcode()==200){
							type=typeBean;
							typeWindow();
						}else {
							ToastUtil.show(typeBean.getErrmsg());
						}
						return null;
					}
				});
				requestWrapper.onFinish(new Function0<Unit>() {
					@Override
					public Unit invoke() {
						Log.e("淘客分类","请求结束");
						return null;
					}
				});
				return null;
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_tao_shop);
		taoShopActivity = this;
		initView();
		setListener();
		initData();
		requestType();
	}

	/**
	 * Opens the item list screen with a title and tag extra, the same extras the itemlist_tag
	 * route sends.
	 */
	private void intoTag(String title, String tag) {
		Intent intent = new Intent(context, CommodityListActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("tag", tag);
		startActivity(intent);
	}


	/**
	 * Binds the views and attaches their click handlers. The banner is sized from the screen width
	 * here, before any data arrives.
	 */
	private void initView() {
		llHeader = findView(R.id.ll_header);
		llSort = findView(R.id.ll_sort);

		// The floating sort bar. Its callback below restarts the item list.
		sort = findView(R.id.sort_float);

		ivTb = findView(R.id.iv_tb);
		ivTm = findView(R.id.iv_tm);
		ivJd = findView(R.id.iv_jd);
		ivPdd = findView(R.id.iv_pdd);

		ivLimitBuy = findView(R.id.iv_limit_buy);
		ivReXioa = findView(R.id.iv_rexiao);
		ivPaiHang = findView(R.id.iv_paihang);
		iv9 = findView(R.id.iv_99);
		ivSign = findView(R.id.iv_sign);

		// Each icon gets its own TagLis, which picks the title and tag from the clicked view's id.
		ivTb.setOnClickListener(new TagLis());
		ivTm.setOnClickListener(new TagLis());
		ivJd.setOnClickListener(new TagLis());
		ivPdd.setOnClickListener(new TagLis());
		ivReXioa.setOnClickListener(new TagLis());
		ivPaiHang.setOnClickListener(new TagLis());
		iv9.setOnClickListener(new TagLis());

		ivLimitBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AtyContainer.Companion.startFgt(TaoShopActivity.this, new FgtLimitBuy());
			}
		});

		ivSign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts the cached account and password from UserDataCache. Only onSuccess is set,
				// so a success shows the toast and nothing here reacts to a failure.
				RequestWrapperKt.ntsHttp(new Function1<RequestWrapper, Unit>() {
					@Override
					public Unit invoke(RequestWrapper requestWrapper) {
						requestWrapper.setUrl("need3/signday");
						Map<String, String> params = new HashMap<>();
						params.put("username", UserDataCache.getSingle().getAccount());
						params.put("password", UserDataCache.getSingle().getPassword());
						requestWrapper.setParams(params);
						requestWrapper.onSuccess(new Function1<String, Unit>() {
							@Override
							public Unit invoke(String s) {
								ToastUtil.show("签到成功");
								return null;
							}
						});
						return null;
					}
				});
			}
		});


		// Restarts the item list under the chosen sort. It clears itemsList, goes back to page 1,
		// drops the tag, and records the field and direction so later load-more pages keep the
		// same sort. The grid is not notified until requestData appends the response.
		sort.setLis(new Sort.Callback() {
			@Override
			public void onCall(String field, String direction) {
				itemsList.clear();
				pageIndex = 1;
				itemsTag = "";
				sortField = field;
				sortDirection = direction;
				requestData("", field, direction);
			}
		});


		titleBar = findView(R.id.ll_top);
		ImageView ivType = findView(R.id.iv_type);
		ivType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWin != null && !popWin.isShowing()) {
					// the dismiss listener restores full opacity
					backgroundAlpha(0.8f);
					popWin.showAsDropDown(titleBar);
				}else {
					requestType();
				}
			}
		});
		xRefreshView = findView(R.id.tao_shop_refresh);
		search_layout = findView(R.id.tao_shop_search);

		banners = findView(R.id.tao_shop_banner);
		// Sets the width to the screen width and the height to half of it, a 2:1 banner. For
		// example, 1080 px wide gives 540 px tall.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(banners.getLayoutParams());
		layoutParams.width = GlobalData.getInstance().screenData.getScreenWidth();
		layoutParams.height = GlobalData.getInstance().screenData.getScreenWidth() / 2;
		banners.setLayoutParams(layoutParams);

		ledText = findView(R.id.tao_shop_led);

		btnView = findView(R.id.tao_shop_btn);
		// The embedded grids, list and recycler are made non-focusable, which keeps focus out of
		// the views nested in the scroll view.
		btnView.setFocusable(false);
		listView = findView(R.id.tao_shop_list);
		listView.setFocusable(false);
		itemsView = findView(R.id.tao_shop_items);
		itemsView.setFocusable(false);
		recommendView = findView(R.id.tao_shop_recommend);
		// Recommendations scroll sideways in a single row.
		recommendView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		recommendView.setFocusable(false);

		xScrollView = findView(R.id.tao_shop_scroll);
		back_top = findView(R.id.tao_shop_back_top);

	}

	/**
	 * Wires the scroll listener that toggles the back-to-top button and the floating sort bar, and
	 * routes search and back-to-top taps to onClick.
	 */
	private void setListener() {
		xScrollView.setOnScrollListener(new XScrollView.OnScrollListener() {

			@Override public void onScrollStateChanged(ScrollView view, int state,boolean isFling) {
			}
			@Override
			public void onScroll(int scrollX, int scrollY,int oldScrollX, int oldScrollY) {
				// The back-to-top button appears once the page has scrolled past 600 px and hides
				// again at 600 or less.
				if (scrollY>600){
					back_top.setVisibility(View.VISIBLE);
				}else {
					back_top.setVisibility(View.GONE);
				}
				// 滑动高度达到头部高度减去排序栏高度时显示悬浮排序栏
				if(scrollY>=llHeader.getMeasuredHeight()-llSort.getMeasuredHeight()){
					llSort.setVisibility(View.VISIBLE);
				}else{
					llSort.setVisibility(View.GONE);
				}
			}
		});

		search_layout.setOnClickListener(this);
		back_top.setOnClickListener(this);
	}

	/**
	 * Adapters are attached before initRefresh, so a refresh started by auto refresh finds them
	 * ready to notify.
	 */
	private void initData() {
		initBtnAdapter();
		initListAdapter();
		initItemsAdapter();
		initAdapter();
		initRefresh();
	}

	@Override
	public void onClick(View v) {
		if (v == search_layout) {
			Intent intent = new Intent(context, NewSearchActivity.class);
			intent.putExtra("cid", "");
			startActivity(intent);
		}
		if (v == back_top){
			xScrollView.fullScroll(View.FOCUS_UP);
		}
	}

	/**
	 * Routes a tap on entry index of groupList the same way the button, list and banner taps route
	 * theirs. It returns at once when the list is empty.
	 */
	private void setGroupListener(int index) {
		if (groupList == null || groupList.size() <= 0) {
			return;
		}
		try {
			String label = groupList.get(index).getLabel();
			String click_class = groupList.get(index).getClick_class();
			String click_param = groupList.get(index).getClick_param();
			if (click_class.equals("view")) { // 原生页面
				if (click_param.startsWith("itemlist_class")) { // 商品分类
					Intent intent = new Intent(context, CommodityListActivity.class);
					intent.putExtra("title", label);
					// The id is the second piece of click_param split on '#'. For example,
					// itemlist_class#12 gives cid 12. itemdetail and itemlist_tag use the same
					// split.
					intent.putExtra("cid", click_param.split("#")[1]);
					startActivity(intent);
				} else if (click_param.startsWith("itemdetail")) { // 商品详情
					Intent intent = new Intent(context, CommodityDetailActivity.class);
					intent.putExtra("item_id", click_param.split("#")[1]);
					startActivity(intent);
				} else if (click_param.startsWith("itemlist_tag")) { // 商品列表
					Intent intent = new Intent(context, CommodityListActivity.class);
					intent.putExtra("title", label);
					intent.putExtra("tag", click_param.split("#")[1]);
					startActivity(intent);
				}
			} else if (click_class.equals("url") || click_class.equals("webview")) { // 接口链接
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", click_param);
				startActivity(intent);
			} else if (click_class.equals("systemurl")) { // 外部链接
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(click_param));
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns on pull refresh, load-more and auto refresh, and drives all page loading from the
	 * listener below.
	 */
	private void initRefresh() {
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setAutoRefresh(true);
		xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

			@Override
			public void onRefresh() {
				// Resets paging and the load-more state to the defaults (brand tag, no sort field,
				// asc), then reloads the page sections, the ad pop-up and the categories.
				pageIndex = 1;
				itemsTag = "brand";
				sortField = "";
				sortDirection = "asc";
				requestGetMain();
				requestPop();
				requestType();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				// Increments first, so the request asks for one page past the last one loaded. It
				// reuses the tag and sort of the current list.
				pageIndex++;
				requestData(itemsTag, sortField, sortDirection);
			}

			@Override
			public void onRelease(float direction) {

			}

			@Override
			public void onHeaderMove(double headerMovePercent, int offsetY) {

			}
		});
	}

	/**
	 * Called only when getmain returns non-empty led text. It sets the text and then starts the
	 * scroll.
	 */
	private void setLedData(String string) {
		ledText.setText(string);
		ledText.init(context.getWindowManager());
		ledText.startScroll();
	}

	/**
	 * Top button grid backed by btnList. The three-argument convert fills the image and label, and
	 * the two-argument one is left empty. Taps read the entry at the tapped position and route it
	 * by click_class and click_param, as setGroupListener does.
	 */
	private void initBtnAdapter() {
		btnAdapter = new CommonAdapter<TopBtnBean>(context, btnList, R.layout.item_btn, true) {
			@Override
			public void convert(ViewHolder holder,TopBtnBean t) {

			}

			@Override public void convert(ViewHolder holder, TopBtnBean t, int position) {
				super.convert(holder, t, position);

				holder.setImageResource(TaoShopActivity.this.context, R.id.item_btn_image, t.getBtn_img());
				holder.setText(R.id.item_btn_name, t.getBtn_label());
			}
		};
		btnView.setAdapter(btnAdapter);

		btnView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String label = btnList.get(position).getBtn_label();
				String click_class = btnList.get(position).getClick_class();
				String click_param = btnList.get(position).getClick_param();

				if (click_class.equals("view")) { // 原生页面
					if (click_param.startsWith("itemlist_class")) { // 商品分类
						Intent intent = new Intent(context, CommodityListActivity.class);
						intent.putExtra("title", label);
						intent.putExtra("cid", click_param.split("#")[1]);
						startActivity(intent);
					} else if (click_param.startsWith("itemdetail")) { // 商品详情
						Intent intent = new Intent(context, CommodityDetailActivity.class);
						intent.putExtra("item_id", click_param.split("#")[1]);
						startActivity(intent);
					} else if (click_param.startsWith("itemlist_tag")) { // 商品列表
						Intent intent = new Intent(context, CommodityListActivity.class);
						intent.putExtra("title", label);
						intent.putExtra("tag", click_param.split("#")[1]);
						startActivity(intent);
					}
				} else if (click_class.equals("url") || click_class.equals("webview")) { // 接口链接
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", click_param);
					startActivity(intent);
				} else if (click_class.equals("systemurl")) { // 外部链接
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(click_param));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Banner list backed by listData. Each row shows only its image, and taps route by the row's
	 * click_class and click_param, like the top buttons.
	 */
	private void initListAdapter() {
		listAdapter = new CommonAdapter<MainBannerBean>(context, listData, R.layout.item_list, true) {
			@Override
			public void convert(ViewHolder holder,MainBannerBean t) {
			}

			@Override public void convert(ViewHolder holder, MainBannerBean t, int position) {
				super.convert(holder, t, position);

				holder.setImageResource(TaoShopActivity.this.context, R.id.item_list_image, t.getImg());
			}
		};
		listView.setAdapter(listAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String label = listData.get(position).getLabel();
				String click_class = listData.get(position).getClick_class();
				String click_param = listData.get(position).getClick_param();

				if (click_class.equals("view")) { // 原生页面
					if (click_param.startsWith("itemlist_class")) { // 商品分类
						Intent intent = new Intent(context, CommodityListActivity.class);
						intent.putExtra("title", label);
						intent.putExtra("cid", click_param.split("#")[1]);
						startActivity(intent);
					} else if (click_param.startsWith("itemdetail")) { // 商品详情
						Intent intent = new Intent(context, CommodityDetailActivity.class);
						intent.putExtra("item_id", click_param.split("#")[1]);
						startActivity(intent);
					} else if (click_param.startsWith("itemlist_tag")) { // 商品列表
						Intent intent = new Intent(context, CommodityListActivity.class);
						intent.putExtra("title", label);
						intent.putExtra("tag", click_param.split("#")[1]);
						startActivity(intent);
					}
				} else if (click_class.equals("url") || click_class.equals("webview")) { // 接口链接
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", click_param);
					startActivity(intent);
				} else if (click_class.equals("systemurl")) { // 外部链接
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(click_param));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Item grid backed by itemsList. It is filled by requestGetMain and extended by requestData.
	 * Each cell shows the image, title, price, sales count and coupon.
	 */
	private void initItemsAdapter() {
		itemsAdapter = new CommonAdapter<ItemsBean>(context, itemsList, R.layout.item_goods, true) {
			@Override
			public void convert(ViewHolder holder,ItemsBean t) {
			}

			@Override
			public void convert(ViewHolder holder, ItemsBean t, int position) {
				super.convert(holder, t, position);

				holder.setImageResource(TaoShopActivity.this.context, R.id.goods_image, t.getMaster_image());
				holder.setText(R.id.goods_title, t.getTitle());
				String priceLabel = "淘宝价";
				int imageId = R.drawable.shop_tao;

				// item_type 0 to 3 pick the price label and badge. Type 0 and any value outside
				// that range keep the defaults set above.
				if (0 == t.getItem_type()) {
					priceLabel = "淘宝价";
				} else if (1 == t.getItem_type()) {
					priceLabel = "天猫价";
					imageId = R.drawable.shop_cat;
				} else if (2 == t.getItem_type()) {
					priceLabel = "京东价";
					imageId = R.drawable.shop_jd;
				} else if (3 == t.getItem_type()) {
					priceLabel = "拼多多价";
					imageId = R.drawable.shop_pdd;
				}
				holder.setImageResource(R.id.iv_type, imageId);
				TextView textView = holder.getView(R.id.goods_newprice);
				// The label is followed by the old price in red, built as HTML and parsed by
				// Html.fromHtml.
				textView.setText(Html.fromHtml(priceLabel + "<font color=#FF1C2C> ￥" + t.getOld_price() + "</font>"));
				holder.setText(R.id.goods_number, t.getSales() + "人已买");
				// The coupon amount is shown twice: once alone and once with the deduction prefix.
				holder.setText(R.id.goods_coupons, t.getCoupon_price());
				holder.setText(R.id.goods_coupons_price, "可抵扣￥" + t.getCoupon_price());
			}
		};
		itemsView.setAdapter(itemsAdapter);

		// Taps open the detail screen for the tapped item's item_id.
		itemsView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CommodityDetailActivity.class);
				intent.putExtra("item_id", itemsList.get(position).getItem_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Horizontal recommendation row backed by recommendList. Taps open the detail screen for that
	 * item's item_id.
	 */
	private void initAdapter() {
		recommendAdapter = new RecommendAdapter(recommendList);
		recommendView.setAdapter(recommendAdapter);
		recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				Intent intent = new Intent(context, CommodityDetailActivity.class);
				intent.putExtra("item_id", recommendList.get(position).getItem_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds and shows a new CustomDialog for each call, then fills it according to the pop-up's
	 * modes.
	 */
	private void adDialog(final PopBean popBean) {
		adDialog = new CustomDialog(context, R.layout.dialog_ad);
		adDialog.setGravity(Gravity.CENTER);
		adDialog.show();

		ImageView adImage = (ImageView) adDialog.getView(R.id.ad_image);

		LinearLayout adText = (LinearLayout) adDialog.getView(R.id.ad_text);
		LinearLayout adImageLayout = (LinearLayout) adDialog.getView(R.id.ad_image_layout);
		LinearLayout adRoot = (LinearLayout) adDialog.getView(R.id.ad_root);
		adDialog.setText(R.id.ad_content, popBean.getContent());
		// pop_mode 0 uses the text layout with cancel and confirm buttons. Any other value uses
		// the image layout.
		if ("0".equals(popBean.getPop_mode())) {
			adImageLayout.setVisibility(View.GONE);
			adText.setVisibility(View.VISIBLE);

			adDialog.setOnItemClickListener(R.id.ad_cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					adDialog.dismiss();
				}
			});

			adDialog.setOnItemClickListener(R.id.ad_confirm, new OnClickListener() {
				@Override
				public void onClick(View v) {
					adDialog.dismiss();
					// An empty url ends the tap right after dismissing. This holds even for
					// url_mode 2, whose target comes from click_param rather than url.
					if (TextUtils.isEmpty(popBean.getUrl()))
						return;
					// url_mode 0 opens url in WebViewActivity and 1 opens it through ACTION_VIEW.
					// Mode 2 opens a native item list only when click_param starts with
					// itemlist_tag. Other modes do nothing.
					if ("0".equals(popBean.getUrl_mode())) { // webview
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", popBean.getUrl());
						startActivity(intent);
					} else if ("1".equals(popBean.getUrl_mode())) { // other_url
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(popBean.getUrl()));
						startActivity(intent);
					} else if ("2".equals(popBean.getUrl_mode())) { // 原生页面
						if (popBean.getClick_param().startsWith("itemlist_tag")) { // 商品列表
							Intent intent = new Intent(context, CommodityListActivity.class);
							intent.putExtra("title", popBean.getLabel());
							intent.putExtra("tag", popBean.getClick_param().split("#")[1]);
							startActivity(intent);
						}
					}
				}
			});
		} else {
			adImageLayout.setVisibility(View.VISIBLE);
			// Makes the image layout's background fully transparent, so only the picture shows.
			adImageLayout.getBackground().setAlpha(0);
			adText.setVisibility(View.GONE);

			Glide.with(context).load(popBean.getPic()).into(adImage);

			// The picture itself is the tap target and is routed like the text mode's confirm
			// button. ad_close only dismisses.
			adDialog.setOnItemClickListener(R.id.ad_image, new OnClickListener() {
				@Override
				public void onClick(View v) {
					adDialog.dismiss();
					if (TextUtils.isEmpty(popBean.getUrl()))
						return;
					if ("0".equals(popBean.getUrl_mode())) { // webview
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", popBean.getUrl());
						startActivity(intent);
					} else if ("1".equals(popBean.getUrl_mode())) { // other_url
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(popBean.getUrl()));
						startActivity(intent);
					} else if ("2".equals(popBean.getUrl_mode())) { // 原生页面
						if (popBean.getClick_param().startsWith("itemlist_tag")) { // 商品列表
							Intent intent = new Intent(context, CommodityListActivity.class);
							intent.putExtra("title", popBean.getLabel());
							intent.putExtra("tag", popBean.getClick_param().split("#")[1]);
							startActivity(intent);
						}
					}
				}
			});
			adDialog.setOnItemClickListener(R.id.ad_close, new OnClickListener() {
				@Override
				public void onClick(View v) {
					adDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Posts to the getmain endpoint with no params and rebuilds every section of the page from the
	 * reply. The diy4 and diy5 strings are passed to HttpUtils.post unchanged.
	 */
	private void requestGetMain() {
		String url = "http://api.shop.example/api/getmain";
		HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), url, null, this, GetMainBean.class,
				new INetListenner() {
					@Override
					public void onResult(IBaseModel model) {
						// Stops the refresh indicator first, whatever the reply holds.
						xRefreshView.completeRefresh();

						if (model instanceof HttpResultNew) {
							HttpResultNew hrn = (HttpResultNew) model;
							// Only what == 1 with errcode 200 and non-null data updates the page.
							// An errcode other than 200 shows msg, and any other what value is
							// ignored.
							if (hrn.what == 1) {
								if (hrn.getErrcode() == 200) {
									if (hrn.getData() != null) {
										GetMainBean data = (GetMainBean) hrn.getData();
										// The update-count toast is wrapped, so an exception there
										// does not stop the lists from updating.
										try{
											Toast.makeText(context,"今日更新"+data.getRecord_total()+"个商品",Toast.LENGTH_SHORT).show();
										}catch (Exception e){
											e.printStackTrace();
										}
										bannerList.clear();
										bannerList.addAll(data.getBanner());
										List<String> imageUrls = new ArrayList<>();
										// Collects one picture URL per banner for the carousel.
										if (bannerList != null && bannerList.size() > 0) {
											for (BannerBean banner : bannerList) {
												imageUrls.add(banner.getPic());
											}
										}
										// With pictures, the carousel gets a click handler that
										// routes by the tapped banner, and it starts cycling. With
										// none, it gets the empty list and no listener.
										if (imageUrls.size() != 0) {
											banners.setImageResources(imageUrls, new PagerBannersListener() {
												@Override
												public void onImageClick(int index, View v) {
													String label = bannerList.get(index).getLabel();
													String click_class = bannerList.get(index).getClick_class();
													String click_param = bannerList.get(index).getClick_param();

													if (click_class.equals("view")) { // 原生页面
														if (click_param.startsWith("itemlist_class")) { // 商品分类
															Intent intent = new Intent(context, CommodityListActivity.class);
															intent.putExtra("title", label);
															intent.putExtra("cid", click_param.split("#")[1]);
															startActivity(intent);
														} else if (click_param.startsWith("itemdetail")) { // 商品详情
															Intent intent = new Intent(context, CommodityDetailActivity.class);
															intent.putExtra("item_id", click_param.split("#")[1]);
															startActivity(intent);
														} else if (click_param.startsWith("itemlist_tag")) { // 商品列表
															Intent intent = new Intent(context, CommodityListActivity.class);
															intent.putExtra("title", label);
															intent.putExtra("tag", click_param.split("#")[1]);
															startActivity(intent);
														}
													} else if (click_class.equals("url") || click_class.equals("webview")) { // 接口链接
														Intent intent = new Intent(context, WebViewActivity.class);
														intent.putExtra("url", click_param);
														startActivity(intent);
													} else if (click_class.equals("systemurl")) { // 外部链接
														Intent intent = new Intent();
														intent.setAction(Intent.ACTION_VIEW);
														intent.setData(Uri.parse(click_param));
														startActivity(intent);
													}
												}
											});
											banners.startImageCycle();
										} else {
											banners.setImageResources(imageUrls, null);
										}
										if (!TextUtils.isEmpty(data.getLed())) {
											setLedData(data.getLed());
										}

										// Each list is cleared and refilled, and stays empty when
										// its field is null or empty. Its adapter is then
										// notified. groupList has no adapter in this class.
										btnList.clear();
										if (data.getTop_btn() != null && data.getTop_btn().size() > 0) {
											btnList.addAll(data.getTop_btn());
										}
										btnAdapter.notifyDataSetChanged();
										listData.clear();
										if (data.getMain_banner() != null && data.getMain_banner().size() > 0) {
											listData.addAll(data.getMain_banner());
										}
										listAdapter.notifyDataSetChanged();
										groupList.clear();
										if (data.getDiy_btn_group() != null && data.getDiy_btn_group().size() > 0) {
											groupList.addAll(data.getDiy_btn_group());
										}
										// itemsList restarts from the getmain items, and later
										// load-more pages append to it.
										itemsList.clear();
										if (data.getItems() != null && data.getItems().size() > 0) {
											itemsList.addAll(data.getItems());
										}
										itemsAdapter.notifyDataSetChanged();
										recommendList.clear();
										if (data.getRecommend_items() != null && data.getRecommend_items().size() > 0) {
											recommendList.addAll(data.getRecommend_items());
										}
										recommendAdapter.notifyDataSetChanged();
									}
								} else {
									String msg = hrn.getMsg();
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}, 1, true);
	}

	/**
	 * Posts to the pop endpoint with no params. A usable reply opens the ad dialog.
	 */
	private void requestPop() {
		String url = "http://api.shop.example/api/pop";
		HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), url, null, this, PopBean.class,
				new INetListenner() {
					@Override
					public void onResult(IBaseModel model) {
						if (model instanceof HttpResultNew) {
							HttpResultNew hrn = (HttpResultNew) model;
							if (hrn.what == 1) {
								if (hrn.getErrcode() == 200) {
									if (hrn.getData() != null) {
										PopBean data = (PopBean) hrn.getData();
										// Shows the dialog on every successful reply, so each
										// refresh opens it again.
										adDialog(data);
										// Non-empty clipboard text from the reply is copied to the
										// system clipboard.
										if (!TextUtils.isEmpty(data.getClipboard())) {
											ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
											clipboard.setText(data.getClipboard());
										}
									}
								}
							}
						}
					}
				}, 1, true);
	}

	/**
	 * Public entry that starts a refresh from code. The null check covers calls made before
	 * initView has run.
	 */
	public void refreshData() {
		if (xRefreshView != null) {
			xRefreshView.startRefresh();
		}
	}

	/**
	 * Requests one page of items for the given tag and sort, using the current pageIndex, with cid
	 * 0 and an empty query.
	 */
	private void requestData(String tag,String field,String direction) {
	    HashMap<String, Object> params = new HashMap<>();
	    params.put("q", "");
	    params.put("sort_field", field);
	    params.put("sort_direction", direction);
	    params.put("cid", "0");
	    // pagesize is sent as a number and page as a string.
	    params.put("pagesize", 10);
	    params.put("page", String.valueOf(pageIndex));
	    params.put("tag", tag);
	    String url = "http://api.shop.example/api/items";
	    HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), url, params, this, NewResultsBean.class,
	            new INetListenner() {
	                @Override
	                public void onResult(IBaseModel model) {
	                    // Calls completeRefresh first on every reply.
	                    xRefreshView.completeRefresh();
	                    if (model instanceof HttpResultNew) {
	                        HttpResultNew hrn = (HttpResultNew) model;
	                        if (hrn.what == 1) {
	                            if (hrn.getErrcode() == 200) {
	                                if (hrn.getData() != null) {
	                                    NewResultsBean data = (NewResultsBean) hrn.getData();
	                                    data.getRecord_total();
	                                    if (data.getItem() != null) {
	                                        // Appends only. A fresh list needs itemsList cleared
	                                        // first, as the sort callback does.
	                                        itemsList.addAll(data.getItem());
	                                        itemsAdapter.notifyDataSetChanged();
	                                    }
	                                    Log.i("data===", "===itemsList.size()===" + itemsList.size());
	                                }
	                            } else {
	                                String msg = hrn.getMsg();
	                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	                            }
	                        }
	                    }
	                }
	            }, 1, true);
	}

	/**
	 * Restarts the banner cycle each time the activity returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		banners.startImageCycle();
	}

	/**
	 * Calls pushImageCycle when the activity stops, pairing with the restart in onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		banners.pushImageCycle();
	}

	// 入口图标打开对应标签的商品列表
	class TagLis implements OnClickListener {
		@Override
		public void onClick(View v) {
			String title = "";
			String tag = "";
			// An id not listed leaves the title and tag empty and still opens the list screen.
			switch (v.getId()) {
				case R.id.iv_tb:
					title = "淘宝";
					tag = "taobao";
					break;
				case R.id.iv_tm:
					title = "天猫";
					tag = "tmall";
					break;
				case R.id.iv_jd:
					title = "京东";
					tag = "jd";
					break;
				case R.id.iv_pdd:
					title = "拼多多";
					tag = "pdd";
					break;
				case R.id.iv_paihang:
					title = "排行榜";
					tag = "popular";
					break;
				case R.id.iv_rexiao:
					title = "热销商品";
					tag = "brand";
					break;
				case R.id.iv_99:
					title = "9块9包邮";
					tag = "9k9";
					break;
				default:
					break;
			}
			intoTag(title, tag);
		}
	}
}
