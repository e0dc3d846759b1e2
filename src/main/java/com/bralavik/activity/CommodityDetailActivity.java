/*
 * Shows one product's details. onCreate shows a progress dialog and looks up the views, then
 * initData posts the item_id from the launching intent to the detail endpoint and fills the header
 * views when the response arrives. The loaded CommodityBean and its configmsg are kept in fields
 * that the click handlers read, so the detail row and the buy button do nothing until a successful
 * response has arrived. Confirming the buy dialog posts the same item_id to the exchange endpoint,
 * copies any returned clipboard text and opens the coupon URL. Contact details come from the saved
 * userInfo preference and are copied to the clipboard when tapped.
 */
package com.bralavik.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.custom.CustomDialog;
import com.ntsshop.taolebao.R;
import com.squareup.picasso.Picasso;
import com.bralavik.bean.CommodityBean;
import com.bralavik.bean.DuihuanBean;
import com.bralavik.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情
 * */
public class CommodityDetailActivity extends BaseActivity implements View.OnClickListener{

	private ImageView left_back;
	private TextView center_text;
	private ImageView  commodity_details_contact;
	private CustomDialog contactDialog;
	private CommodityBean commodityBean;
	private ImageView head_img;
	private TextView commenty_title;
	private TextView taobao_price;
	private TextView xiaoliang;
	private TextView dikou;
	private Button  away_buy;
	/**
	 * Product id read from the intent extra "item_id" and reused unchanged by the exchange
	 * request.
	 */
	private String item_id;
	private WebView wb;
	private LinearLayout ll;
	private CustomProgressDialog dialog;
	/**
	 * Confirmation text from the detail response; it stays null until a successful response, which
	 * keeps the buy button inert.
	 */
	private String configmsg;
	/**
	 * Display width in pixels, measured in initView; createLoadingDialog sizes every dialog from
	 * it, so initView must run before any dialog is built.
	 */
	private int screenWidth;
	/**
	 * Holds the last exchange response and is overwritten on each successful exchange.
	 */
	private DuihuanBean data;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commodity_details);
		// The progress dialog is shown before the request starts and is dismissed in the detail
		// callback once a response with what equal to 1 arrives.
		dialog = CustomProgressDialog.createDialog(this);
		dialog.show();
		// initView has to come first because initData and setListener both use the views it looks
		// up.
		initView();
		initData();
		setListener();
	
	}
	private void initView() {
		
		WindowManager manager = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
		left_back = (ImageView) findViewById(R.id.left_back);
		center_text = (TextView) findViewById(R.id.center_text);
		commodity_details_contact = (ImageView) findViewById(R.id.commodity_details_contact);
		commodity_details_contact.setVisibility(View.VISIBLE);
		head_img = (ImageView) findViewById(R.id.head_img);
		commenty_title = (TextView) findViewById(R.id.commenty_title);
		taobao_price = (TextView) findViewById(R.id.taobao_price);
		xiaoliang = (TextView) findViewById(R.id.xiaoliang);
		dikou = (TextView) findViewById(R.id.dikou);
		away_buy = (Button) findViewById(R.id.away_buy);
		wb = (WebView) findViewById(R.id.wb);
		ll = (LinearLayout) findViewById(R.id.ll);
	}
	private void setListener() {
		left_back.setOnClickListener(this);
		commodity_details_contact.setOnClickListener(this);
		ll.setOnClickListener(this);
		away_buy.setOnClickListener(this);
		
	}
	private void initData() {
		center_text.setText("商品详情");
		item_id = getIntent().getStringExtra("item_id");
		initListData(item_id);
		// The saved userInfo JSON is parsed as an AppConfigBean, and its button label replaces the
		// buy button's text; with no saved string the layout's text stays.
		String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
		if(!TextUtils.isEmpty(userInfo)){
			Gson gson = new Gson();
			LoginBean.AppConfigBean appConfig = gson.fromJson(userInfo, LoginBean.AppConfigBean.class);
			away_buy.setText(appConfig.getBtn_label());
		}
	}
	private void initListData(String item_id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("item_id", item_id);
		// Posts item_id with two string resources as the leading arguments; the response is parsed
		// into a CommodityBean and delivered to onResult below.
		HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/detail", params, this, CommodityBean.class, new INetListenner() {

			@Override
			public void onResult(IBaseModel result) {
				if(result instanceof HttpResultNew){
					HttpResultNew httpResult=((HttpResultNew) result);
                    // Only a result whose what equals 1 is handled: errcode 200 fills the views,
                    // and any other code shows the server message as a toast.
                    if(httpResult.what==1){
                        if(httpResult.getErrcode()==200){
							if(httpResult.getData()!=null){
								commodityBean = (CommodityBean) httpResult.getData();
								if(commodityBean!=null){
									configmsg = commodityBean.getConfigmsg();
									// Picasso loads the master image into the header view
									// asynchronously, while the text fields are set straight away.
									Picasso.with(CommodityDetailActivity.this).load(commodityBean.getMaster_image()).into(head_img);
									commenty_title.setText(commodityBean.getTitle());
									taobao_price.setText("淘宝价："+commodityBean.getOld_price());
									xiaoliang.setText("销量："+commodityBean.getSales()+"件");
									dikou.setText("可抵扣："+commodityBean.getCoupon_price()+"元（提交订单是会自动抵扣）");
								}
								
							}

                        }else{
                        	String msg = httpResult.getMsg();
							Toast.makeText(CommodityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                        dialog.dismiss();
                    }
				}
				
			}
		}, 1, true);
		
	}
	private void initWebView() {
		// There are three outcomes. A null URL does nothing. An https URL is shown in the embedded
		// WebView. Any other URL goes to a VIEW intent when the checked package is installed, and
		// otherwise to WebViewActivity with a fixed title.
		String detail_url = commodityBean.getDetail_url();
		System.out.println("//tao//"+detail_url);
		if(detail_url!=null){
			if(detail_url.startsWith("https://")){
				wb.setVisibility(View.VISIBLE);
				wb.setWebViewClient(new WebViewClient(){

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						Log.e("Test", "url...."+"="+url);
						return super.shouldOverrideUrlLoading(view, url);
					}


					@Override
					public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
						super.onReceivedSslError(view, handler, error);
					}
				});

				// JavaScript and DOM storage are turned on for pages in the embedded view that
				// rely on them.
				wb.getSettings().setJavaScriptEnabled(true);
				wb.getSettings().setDomStorageEnabled(true);
				// TEXT_AUTOSIZING exists only from API 19 (KITKAT), so older devices fall back to
				// the NORMAL layout algorithm.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
				} else {
					wb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				}
				wb.loadUrl(detail_url);
			}else{
				if(checkPackage(CommodityDetailActivity.this,"com.taobao.taobao")){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(detail_url);
					intent.setData(content_url);
					startActivity(intent);
				}else{
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("title", "商品详情");
					intent.putExtra("url", detail_url);
					startActivity(intent);
				}

			}

		}
		
	}
	@Override
	public void onClick(View v) {
		// The checks are separate ifs rather than else-if, but a given view matches at most one of
		// them.
		if(v==left_back)
			finish();
		if(v==commodity_details_contact)
			contactDialog();
		// The detail row reacts only after commodityBean has loaded, because initWebView reads its
		// detail URL without a null check on the bean.
		if(v==ll && commodityBean!=null)
			initWebView();
		if(v==away_buy){
			if(configmsg!=null)
				duihuanDailog(configmsg);
		}
	}
	private void duihuanDailog(String configmsg) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_duihuan, null);
		final TextView title_duihuan =(TextView) view.findViewById(R.id.title_duihuan);
		TextView  quexiao =(TextView) view.findViewById(R.id.quexiao);
		TextView sure_tv =(TextView) view.findViewById(R.id.sure_tv);
		title_duihuan.setText(configmsg);
		// The dialog is built through createLoadingDialog, so it spans 61.8% of the screen width,
		// and a touch outside it dismisses it.
		final Dialog duihuanDailog = createLoadingDialog(this, view);
		duihuanDailog.setCanceledOnTouchOutside(true);
		duihuanDailog.show();
		quexiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				duihuanDailog.dismiss();
				
			}
		});
		sure_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The exchange request starts before this dialog closes; iniDuiHuan shows the
				// progress dialog itself.
				iniDuiHuan(item_id);
				duihuanDailog.dismiss();				
			}
		});
	}
	private void iniDuiHuan(String item_id) {
		// The shared progress dialog is shown again here and is dismissed in both errcode branches
		// of the callback.
		dialog.show();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("item_id", item_id);
		HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "http://api.shop.example/api/exchange", params, this, DuihuanBean.class, new INetListenner() {

			@Override
			public void onResult(IBaseModel result) {
				if(result instanceof HttpResultNew){
					HttpResultNew httpResult=((HttpResultNew) result);
                    if(httpResult.what==1){
                        if(httpResult.getErrcode()==200){
                        	// On errcode 200 the server message is shown as a toast even when the
                        	// response carries no data.
                        	String msg = httpResult.getMsg();
							Toast.makeText(CommodityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							if(httpResult.getData()!=null){
								data = (DuihuanBean) httpResult.getData();
								if(data!=null){
									// Clipboard text is copied first when present. Then the coupon
									// URL opens through a VIEW intent if the checked package is
									// installed, or in WebViewActivity otherwise.
									if(data.getClipboard()!=null)
										copy(data.getClipboard());
									if(checkPackage(CommodityDetailActivity.this,"com.taobao.taobao")){
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri.parse(data.getCoupon_url());
										intent.setData(content_url);
										startActivity(intent);
									}else{
										Intent intent = new Intent(context, WebViewActivity.class);
										intent.putExtra("title","兑换商品");
										intent.putExtra("url", data.getCoupon_url());
										startActivity(intent);
									}
								}
							}
							dialog.dismiss();
                            
                        }else{
                        	String msg = httpResult.getMsg();
							Toast.makeText(CommodityDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
							dialog.dismiss();
                        }
                        
                    }
				}
				
			}
		}, 1, true);
		
	}
	private void contactDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_contact, null);
		final TextView contact_wx_text =(TextView) view.findViewById(R.id.contact_wx_text);
		final TextView contact_qq_text =(TextView) view.findViewById(R.id.contact_qq_text);
		final TextView contact_phone_text =(TextView) view.findViewById(R.id.contact_phone_text);
		LinearLayout contact_wx_layout =(LinearLayout) view.findViewById(R.id.contact_wx_layout);
		LinearLayout contact_qq_layout =(LinearLayout) view.findViewById(R.id.contact_qq_layout);
		LinearLayout contact_phone_layout =(LinearLayout) view.findViewById(R.id.contact_phone_layout);
		// Each contact field comes from the same saved userInfo JSON as the button label. With no
		// saved value, the text views keep their layout text, and tapping copies that text.
		String userInfo = PreferenceUtils.getPrefString(context, "userInfo", "");
		if(!TextUtils.isEmpty(userInfo)){
			Gson gson = new Gson();
			LoginBean.AppConfigBean appConfig = gson.fromJson(userInfo, LoginBean.AppConfigBean.class);
			contact_wx_text.setText(appConfig.getService_wx());
			contact_qq_text.setText(appConfig.getService_qq());
			contact_phone_text.setText(appConfig.getService_phone());
			System.out.println("/////sd//"+appConfig.getService_phone());
		}
		final Dialog contactDialog = createLoadingDialog(this, view);
		contactDialog.setCanceledOnTouchOutside(true);
		contactDialog.show();
		// Each row copies its own text view's current text and then closes the dialog.
		contact_wx_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(contact_wx_text.getText().toString());
				contactDialog.dismiss();

			}
		});
		contact_qq_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(contact_qq_text.getText().toString());
				contactDialog.dismiss();
			}
		});
		contact_phone_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				copy(contact_phone_text.getText().toString());
				contactDialog.dismiss();
			}
		});
	}
	/**
	 * Returns true when PackageManager finds the package. GET_UNINSTALLED_PACKAGES also matches
	 * packages that were uninstalled with their data kept. A null or empty name returns false
	 * without a lookup.
	 */
	public static boolean checkPackage(Context context,String packageName)
    {
        if (packageName == null || "".equals(packageName))
            return false;
        try
        {
        	PackageManager manager=context.getPackageManager();
        	manager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
	private void copy(String content) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Uses the text-only setText of android.content.ClipboardManager, then confirms the
            // copy with a toast.
            clipboard.setText(content);
            Toast.makeText(context, "复制成功！", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Wraps the given view in a MyDialog-styled Dialog sized to 0.618 of screenWidth; for example,
	 * 1080 px gives (int)667.44 = 667 px, and the height wraps the content. The dialog starts
	 * non-cancelable, and the callers in this class then turn on outside-touch cancelling.
	 */
	public Dialog createLoadingDialog(Context context,View view) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Dialog loadingDialog = new Dialog(context, R.style.MyDialog); // 创建自定义样式dialog
		loadingDialog.setCancelable(false); // 不可以用“返回键”取消
		loadingDialog.setContentView(view);// 设置布局
		WindowManager.LayoutParams layoutParams = loadingDialog.getWindow().getAttributes();
		layoutParams.width = (int) (screenWidth*0.618f);
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		loadingDialog.getWindow().setAttributes(layoutParams);
		return loadingDialog;
	}
}
