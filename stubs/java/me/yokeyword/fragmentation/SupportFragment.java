/*
 * Stand-in for Fragmentation's SupportFragment (me.yokeyword.fragmentation): a support Fragment
 * whose onLazyInitView runs once per created view, when that view is first visible to the user
 * (as a shown fragment or the current ViewPager page); onSupportVisible runs each time it becomes
 * visible. start() opens another fragment over this one in the same container, pop() goes back,
 * and pop() of the first fragment finishes the activity. requireView() is the fragment's view,
 * which must exist.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean lazyInitDone;
    private Bundle savedState;

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    public void start(ISupportFragment toFragment) {
        getFragmentManager().beginTransaction()
                .add(getId(), (Fragment) toFragment)
                .hide(this)
                .addToBackStack(null)
                .commit();
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        if (isSupportVisible()) {
            lazyInit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSupportVisible()) {
            onSupportVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            lazyInit();
            onSupportVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            lazyInit();
            onSupportVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyInitDone = false;
    }

    private boolean isSupportVisible() {
        return getUserVisibleHint() && !isHidden();
    }

    private void lazyInit() {
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }
}
