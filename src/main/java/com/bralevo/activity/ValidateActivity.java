/*
 * Second login step: the user enters a code sent for the account in the "number" extra, while a
 * resend button stays locked for 60 seconds. Confirm checks the code's length and posts it with
 * the stored password and the "type" extra as mode. Success hands the login to LoginActivity and
 * closes this screen. A background CountdownRunnable counts countdownSeconds down and posts label
 * updates through mHandler, and a successful resend starts it again. Back returns to a fresh login
 * task.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.taolebao.R;

import java.util.HashMap;
import java.util.Map;

public class ValidateActivity extends BaseActivity implements View.OnClickListener {

	private EditText editText;
	private Button button_sure;
	private Button button_replaylisten;
	private String userName;
	private String type;
	/**
	 * Shared by the countdown thread and the label updates posted to the main thread; reset to 60
	 * when a countdown ends.
	 */
	private int countdownSeconds = 60;
	/**
	 * Created with the activity on the main thread, so runnables posted to it can touch the views.
	 */
	private Handler mHandler = new Handler();
	private TextView errLable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate);
		Intent intent = getIntent();
		userName = intent.getStringExtra("number");
		type = intent.getStringExtra("type");
		setMidTitle("账户认证");
		addBackListener();
		initview();
		startCountdown();
		// The prompt extra fills the error label at start.
		errLable.setText(intent.getStringExtra("prompt"));
	}

	/***
	 * 60秒可以点击
	 */
	private void startCountdown() {
		// Starts a new thread on each call; the button is locked right after and stays locked
		// until the thread's final post.
		new Thread(new CountdownRunnable()).start();
		button_replaylisten.setClickable(false);
	}

	private void initview() {
		editText = (EditText) findViewById(R.id.edit_validate);
		button_sure = (Button) findViewById(R.id.button_sure);
		button_replaylisten = (Button) findViewById(R.id.button_replaylisten);
		button_sure.setOnClickListener(this);
		button_replaylisten.setOnClickListener(this);
		errLable= (TextView) findViewById(R.id.err_lable);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_sure:
			String code = editText.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show("请输入验证码。");
				return;
			}
			// Example: "7" is rejected, "123456" is sent, and an 11-character code is rejected.
			if (code.length() < 2 || code.length() > 10) {
				ToastUtil.show("请输入2-10位的验证码。");
				return;
			}
			postCheckCode(code);
			break;
		case R.id.button_replaylisten:
			Map<String, String> params = new HashMap<>();
			params.put("username", userName);
			params.put("password", UserDataCache.getSingle().getPassword());
			// Resend always uses mode "0", while verification sends the type extra.
			params.put("mode", "0");
			HttpRequest.getSingle().post("apisc/reloadcodebylogin", params, String.class, new HttpCallBackListener() {
				@Override
				public void onBack(HttpResult result) {
					if (result.errcode == 0) {
						startCountdown();
					}else {
						errLable.setText(result.errmsg);
						ToastUtil.show(result.errmsg);
					}
				}
			});
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(context, LoginActivity.class);
		// Clearing the task drops this screen and anything beneath it, so back cannot return to
		// the code step.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	private void postCheckCode(String code) {
		Map<String, String> params = new HashMap<>();
		params.put("username", userName);
		params.put("password", UserDataCache.getSingle().getPassword());
		params.put("captcha", code);
		params.put("mode", type);
		HttpRequest.getSingle().post("apisc/loginStep2", params, String.class, new HttpCallBackListener() {
			@Override
			public void onBack(HttpResult result) {
				if (result.errcode == 0) {
					// Uses the static LoginActivity.loginActivity reference to redo the login with
					// the stored password, then closes this screen.
					LoginActivity.loginActivity.doLogin(context, userName, UserDataCache.getSingle().getPassword());
					finish();
				} else {
					ToastUtil.show(result.errmsg);
				}
			}
		});
	}

	/**
	 * 倒数
	 */
	public class CountdownRunnable implements Runnable {
		@Override
		public void run() {
			// Each pass decrements and then sleeps one second, so 60 passes take about a minute;
			// each posted runnable reads the field when it runs, which shows 59 down to 0.
			while (countdownSeconds > 0) {
				countdownSeconds--;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						button_replaylisten.setText(String.valueOf(countdownSeconds) + "秒后可以再次操作");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					button_replaylisten.setText("重听");
					button_replaylisten.setClickable(true);
				}
			});
			// Reset after the final post so the next startCountdown counts from 60 again.
			countdownSeconds = 60;
		}
	}
}
