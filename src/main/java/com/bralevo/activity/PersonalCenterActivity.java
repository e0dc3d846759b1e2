/*
 * Shows the signed-in user's account screen: account name, call balance and exchange balance, plus
 * links to orders, the call-record query, feedback, recharge, a balance dialog and logout. The
 * pull-to-refresh view refreshes on its own when set up. Each refresh asks the UserDataCache
 * singleton to reload and then posts message 1 to the handler 2.5 seconds later, which stops the
 * refresh animation and repaints from the cache. Every label and dialog reads the cache only when
 * it is shown, so it reflects whatever the last reload left there.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bumptech.glide.Glide;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.manager.ManagerStoreLoginActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.refreshview.XRefreshView;
import com.bralevo.lib.util.EncryptionUtil;
import com.ntsshop.taolebao.R;
import com.bralavik.activity.OrderActivity;
import com.bralavik.utils.GlideCircleTransform;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

//ui
    private XRefreshView xRefreshView;
    private ImageView head_image;
    private TextView user_name;
    private TextView balance;
    private TextView exchange_balance;
    private TextView time;
    private LinearLayout exchange_order;
    private LinearLayout single_query;
    private LinearLayout recommen;
    private LinearLayout feed_back;
    private LinearLayout valid_query;
    private Button login_out;

    private TextView card_recharge;
    private LinearLayout online_recharge;

    private CustomDialog promptDialog;

    private String username  = "";

    /**
     * Created while the activity is being built, with no looper given, so its messages run on the
     * main thread. Every message ends the refresh animation, but only what == 1 repaints.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            xRefreshView.completeRefresh();
            // The repaint follows a fixed delay, not the completion of refreshData, so it shows
            // whatever the cache holds 2.5 s after the pull.
            if(msg.what == 1){
                Glide.with(context).load(R.mipmap.head_image).transform(new GlideCircleTransform(context)).into(head_image);
                // The encoded account is cached in username because the call-record query in
                // onClick builds its URL and signature from it; that query also sets it first.
                username  = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
                user_name.setText("账号：" + UserDataCache.getSingle().getAccount());
                balance.setText("话费余额：" + UserDataCache.getSingle().getUserInfo().balance);
                exchange_balance.setText("兑换余额：" + UserDataCache.getSingle().getUserInfo().exchange_balance);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        // initView must run first because setListener and initRefresh dereference the bound view
        // fields. Enabling auto refresh in initRefresh then starts the first onRefresh.
        initView();
        setListener();
        initData();
    }

    private void initView(){
        xRefreshView = findView(R.id.personal_center_refresh);
        head_image = findView(R.id.personal_center_head_image);
        user_name = findView(R.id.personal_center_user_name);
        balance = findView(R.id.personal_center_balance);
        exchange_balance = findView(R.id.personal_center_exchange_balance);
        time = findView(R.id.personal_center_time);
        exchange_order = findView(R.id.personal_center_exchange_order);
        single_query = findView(R.id.personal_center_single_query);
        recommen = findView(R.id.personal_center_recommen);
        feed_back = findView(R.id.personal_center_feed_back);
        valid_query = findView(R.id.personal_center_valid_query);
        login_out = findView(R.id.personal_center_login_out);
        card_recharge = findView(R.id.personal_center_card_recharge);
        online_recharge = findView(R.id.personal_center_online_recharge);
    }

    private void setListener(){
        exchange_order.setOnClickListener(this);
        single_query.setOnClickListener(this);
        recommen.setOnClickListener(this);
        feed_back.setOnClickListener(this);
        time.setOnClickListener(this);
        card_recharge.setOnClickListener(this);
        valid_query.setOnClickListener(this);
        login_out.setOnClickListener(this);
        online_recharge.setOnClickListener(this);
    }

    private void initData(){
        initRefresh();
    }

    @Override
    public void onClick(View v) {
        // The branches are separate ifs that compare the clicked view by reference to the bound
        // fields. The time label opens the manager store login.
        if(v == time){
            Intent i = new Intent(context, ManagerStoreLoginActivity.class);
            startActivity(i);
        }
        if(v == exchange_order){
            Intent i = new Intent(context, OrderActivity.class);
            startActivity(i);
        }
        if(v == single_query){//话单查询
            Intent i = new Intent(context, WebViewActivity.class);
            username  = EncryptionUtil.bralevoEncode(UserDataCache.getSingle().getAccount());
            // The signature is the MD5 of "encodedUser,uniqueSign,managerKey". The URL path
            // carries the device sign, the encoded user and the app id in the form
            // ".../sync/cdr/k/<sign>/username/<user>/aid/<appId>/sign/<md5>", so the manager key
            // enters only through the hash.
            String sign = EncryptionUtil.md5Encode(username + "," + GlobalData.getInstance().deviceData.getUniqueSign() + "," + GlobalData.getInstance().appInfoUtil.getMain_manager_key());
            String url = HttpRequest.getSingle().getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.getUniqueSign() + "/username/" + username + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId() + "/sign/" + sign;
            i.putExtra("title", "话单查询");
            i.putExtra("url", url);
            startActivity(i);
        }
        if(v == recommen){//推荐
            // The recommend message is copied to the clipboard before the prompt opens, so it is
            // ready to paste once the external app is launched.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(UserDataCache.getSingle().getUserInfo().app.recommend_msg);
            promptDialog();
        }
        if(v == feed_back){
            Intent i = new Intent(context, FeedBackActivity.class);
            startActivity(i);
        }
        if(v == valid_query){
            showBalance(context);
        }
        if(v == login_out){
            logout();
        }
        if(v == card_recharge){
            Intent i = new Intent(context, RechargeActivity.class);
            i.putExtra("title", "充值卡充值");
            startActivity(i);
        }
        if(v == online_recharge){
            Intent i = new Intent(context, WebViewActivity.class);
            i.putExtra("title", "在线充值");
            // The page comes straight from client_pay_url in the cached user info, so it depends
            // on a reload having filled the app section.
            i.putExtra("url", UserDataCache.getSingle().getUserInfo().app.client_pay_url);
            startActivity(i);
        }
    }

    /**
     * Pull-down refresh is on and load-more is off, so only onRefresh does work. The other
     * listener callbacks are left empty.
     */
    private void initRefresh(){
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(true);
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                UserDataCache.getSingle().refreshData(PersonalCenterActivity.this);
                handler.sendEmptyMessageDelayed(1,2500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

            }

            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a pending repaint would load into the destroyed activity
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the LinphoneHelper, wipes the user cache and stored preferences, then starts login
     * with NEW_TASK | CLEAR_TASK. Those flags drop the whole back stack, so Back cannot return to
     * this screen. The WebView cache is cleared after finish.
     */
    private void logout(){
        LinphoneHelper.exit();
        UserDataCache.getSingle().clearAll();
        PreferenceUtils.clearPref(context);
        Intent i = new Intent(context, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        WebViewActivity.clearWebViewCache();
    }

    /**
     * Builds a new CustomDialog on each recommend click and stores it in the field. Both button
     * listeners read that field, so they dismiss the instance created by this call.
     */
    private void promptDialog() {
        promptDialog = new CustomDialog(context, R.layout.dialog_prompt);
        promptDialog.setGravity(Gravity.CENTER);
        promptDialog.show();
        promptDialog.setOnItemClickListener(R.id.prompt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        promptDialog.setOnItemClickListener(R.id.prompt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
                // Launches a fixed external package's launcher activity in a new task. If that
                // package is not installed, startActivity throws, and the catch shows the install
                // hint instead.
                try {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm",
                            "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context,"无法跳转到微信，请检查您是否安装了微信！",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Builds a one-off AlertDialog from a custom layout, filled from the cache when opened. The
     * privilege line shows "VIP" only when vip1 equals "1", otherwise it is blank. The context
     * parameter shadows the field of the same name.
     */
    private void showBalance(final Context context) {
        final AlertDialog balanceDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_balance_view, null);
        TextView tvAccount = (TextView) view.findViewById(R.id.tvAccount);
        TextView tvBalance = (TextView) view.findViewById(R.id.tvBalance);
        TextView tvGold = (TextView) view.findViewById(R.id.tvGold);
        TextView tvVip = (TextView) view.findViewById(R.id.tvVip);
        TextView tvTimeout = (TextView) view.findViewById(R.id.tvTimeout);
        tvAccount.setText("账户：" + UserDataCache.getSingle().getAccount());
        tvBalance.setText("余额：" + UserDataCache.getSingle().getUserInfo().balance);
        tvGold.setText("金币:" + UserDataCache.getSingle().getUserInfo().point);
        tvVip.setText("拥有特权：" + ("1".equals(UserDataCache.getSingle().getUserInfo().vip1) ? "VIP" : ""));
        tvTimeout.setText("有效期：" + UserDataCache.getSingle().getUserInfo().expdate);
        view.findViewById(R.id.btnRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the card_recharge button, this starts RechargeActivity without a "title"
                // extra.
                context.startActivity(new Intent(context, RechargeActivity.class));
                balanceDialog.dismiss();
            }
        });
        view.findViewById(R.id.btnGoldExchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gold-exchange button only closes the dialog.
                balanceDialog.dismiss();
            }
        });
        balanceDialog.setView(view);
        balanceDialog.show();
    }

}
