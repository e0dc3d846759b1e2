/*
 * Base screen for the app's activities. It stores itself in context on creation, casts found views
 * to the caller's type, and wires a shared title bar. Layouts that use setMidTitle or
 * addBackListener must contain center_text and left_back.
 */
package com.bralevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ntsshop.taolebao.R;

public class BaseActivity extends FragmentActivity {

    /**
     * Set in onCreate, so it is null before super.onCreate has run in a subclass.
     */
    protected Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * The cast is unchecked here; a wrong target type fails with ClassCastException at the call
     * site that assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void setMidTitle(String title) {
        TextView centerText = findView(R.id.center_text);
        centerText.setText(title);
    }

    public void addBackListener() {
        findView(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
