/*
 * Main screen: a pager of four fragments under four tab titles, plus four buttons that each open
 * another screen. Tapping any of the buttons goes through onClick, which picks the target by view
 * id.
 */
package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bralavik.activity.NewShopActivity;
import com.bralevo.adapter.TabLayoutAdapter;
import com.bralevo.data.bean.TabBean;
import com.bralevo.fragment.MailListFragment;
import com.bralevo.fragment.MailListsFragment;
import com.bralevo.wongxd.me.FgtMe;
import com.bralevo.wongxd.search.FgtSuperSearch;
import com.ntsshop.taolebao.R;
import com.weltetia.activity.JingDongActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Tabs and fragments pair by index, so tab i titles fragment i; both lists must keep the
        // same length and order.
        List<TabBean> tabs = new ArrayList<>();
        tabs.add(new TabBean("通讯录"));
        tabs.add(new TabBean("联系人"));
        tabs.add(new TabBean("搜索"));
        tabs.add(new TabBean("我的"));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MailListFragment());
        fragments.add(new MailListsFragment());
        fragments.add(new FgtSuperSearch());
        fragments.add(new FgtMe());
        ViewPager pager = findView(R.id.main_pager);
        // The child fragment manager is not used; fragments belong to this activity's support
        // manager.
        pager.setAdapter(new TabLayoutAdapter(getSupportFragmentManager(), tabs, fragments));
        findView(R.id.main_tao_shop).setOnClickListener(this);
        findView(R.id.main_new_shop).setOnClickListener(this);
        findView(R.id.main_jing_dong).setOnClickListener(this);
        findView(R.id.main_personal).setOnClickListener(this);
    }

    /**
     * Ids other than the four registered in onCreate fall through and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tao_shop:
                startActivity(new Intent(context, TaoShopActivity.class));
                break;
            case R.id.main_new_shop:
                startActivity(new Intent(context, NewShopActivity.class));
                break;
            case R.id.main_jing_dong:
                startActivity(new Intent(context, JingDongActivity.class));
                break;
            case R.id.main_personal:
                startActivity(new Intent(context, PersonalCenterActivity.class));
                break;
        }
    }
}
