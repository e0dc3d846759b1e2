/*
 * Order detail screen holding only a title and a back arrow; onCreate shows the progress dialog,
 * finds the two views, wires the back arrow and then sets the title.
 */
package com.bralavik.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.activity.BaseActivity;
import com.bralevo.activity.view.CustomProgressDialog;
import com.ntsshop.taolebao.R;

/**
 * 订单页面点击进去的详情
 */

public class OrdersDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView left_back;
    private TextView center_text;
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        dialog = CustomProgressDialog.createDialog(this);
        dialog.show();
        initView();
        setListener();
        initData();

    }

    private void initView() {
        left_back = (ImageView) findViewById(R.id.left_back);
        center_text = (TextView) findViewById(R.id.center_text);

    }

    private void setListener() {
        left_back.setOnClickListener(this);

    }

    /**
     * Only sets the title. There is no request here, so the progress dialog closes at once.
     */
    private void initData() {
        center_text.setText("订单详情");
        dialog.dismiss();

    }


    @Override
    public void onClick(View v) {
        // The back arrow is the only view registered with this listener, so a click on it closes
        // the screen.
        if (v==left_back){
            finish();
        }
    }
}
