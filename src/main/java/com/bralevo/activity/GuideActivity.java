/*
 * First-run guide screen. Tapping start writes isFirstIn = false into the first_pref preferences,
 * opens login and closes the guide.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.ntsshop.taolebao.R;

public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findView(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply writes to disk in the background, but the in-memory value changes at once,
                // so a read right after already sees false.
                SharedPreferences.Editor editor = getSharedPreferences("first_pref", MODE_PRIVATE).edit();
                editor.putBoolean("isFirstIn", false);
                editor.apply();
                startActivity(new Intent(context, LoginActivity.class));
                // Finishing here keeps back from returning to the guide.
                finish();
            }
        });
    }
}
