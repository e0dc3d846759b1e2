/*
 * Inflates the subclass's layout, then calls initView and initData in that order before returning
 * the root. findView searches only that root, so it works from initView onward.
 */
package com.bralevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    public abstract int getResouceLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void onActivityFragmentResult(String code);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getResouceLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Unchecked cast to the caller's expected type, so a wrong type fails at the call site.
        return (T) rootView.findViewById(id);
    }
}
