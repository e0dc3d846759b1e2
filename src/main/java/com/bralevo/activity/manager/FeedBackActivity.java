/*
 * Feedback screen. Submit trims the text, rejects empty input, posts it to apisc/feedback, and
 * closes the screen only when errcode is 0. Otherwise it shows the server message.
 */
package com.bralevo.activity.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.ntsshop.taolebao.R;

import java.util.HashMap;
import java.util.Map;

public class FeedBackActivity extends BaseActivity {
    private EditText feedback_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        setMidTitle("意见反馈");
        addBackListener();
        feedback_content = findView(R.id.feedback_content);
        findView(R.id.feedback_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String content = feedback_content.getText().toString().trim();
        // Whitespace-only text is trimmed to empty and rejected before any request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入反馈内容");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        HttpRequest.getSingle().post("apisc/feedback", params, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                if (result.errcode == 0) {
                    ToastUtil.show("提交成功，感谢您的反馈");
                    // The screen stays open on failure so the typed text is not lost.
                    finish();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }
}
