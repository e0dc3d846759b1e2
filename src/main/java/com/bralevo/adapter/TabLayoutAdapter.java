/*
 * Supplies a ViewPager with one fragment per page and takes each page's title from the TabBean at
 * the same position. The page count comes from the fragment list alone, so the TabBean list needs
 * at least as many entries as there are fragments for every title lookup to succeed.
 */
package com.bralevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.bralevo.data.bean.TabBean;

import java.util.List;

public class TabLayoutAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;
    private List<TabBean> dataList;

    /**
     * Both lists are kept by reference, so later changes a caller makes to them are what the pager
     * reads.
     */
    public TabLayoutAdapter(FragmentManager fm, List<TabBean> dataList, List<Fragment> fragmentList) {
        super(fm);
        if (null != this.dataList) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        } else {
            this.dataList = dataList;
        }
        this.mFragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).getName();
    }

    @Override
    public int getCount() {
        // A null fragment list gives an empty pager instead of an exception.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
