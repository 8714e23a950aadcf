package com.game.alarm.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.game.alarm.R;
import com.game.alarm.listener.OnNavigationLitener;

import java.util.List;

/**
 * 页面(Fragment)的切换：所有页面都放在Activity唯一的容器 R.id.container 中
 */
public class UtilsFragment {

    private static UtilsFragment instance;

    private UtilsFragment() {
    }

    public static synchronized UtilsFragment getInstance() {
        if (instance == null) {
            instance = new UtilsFragment();
        }
        return instance;
    }

    /**
     * 打开新页面，盖在当前页面之上（当前页面隐藏，返回时再显示）
     */
    public void addFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack) {
        addFragment(activity, fragment, addToBackStack, null);
    }

    /**
     * 打开新页面，args 不为空时作为页面参数（与页面自带的参数合并）
     */
    public void addFragment(FragmentActivity activity, Fragment fragment, boolean addToBackStack, Bundle args) {
        if (activity == null || activity.isFinishing() || fragment == null) {
            return;
        }
        if (args != null) {
            if (fragment.getArguments() != null) {
                fragment.getArguments().putAll(args);
            } else {
                fragment.setArguments(args);
            }
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = fragment.getClass().getName();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment current = fm.findFragmentById(R.id.container);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 返回上一页面；没有可返回的页面时关闭Activity
     */
    public void popBackFragment(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            activity.finish();
        }
    }

    /**
     * 一直返回，直到 cls 页面显示在最上面
     */
    public void popFragmentByClass(FragmentActivity activity, Class<? extends Fragment> cls) {
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        for (int i = count - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            if (cls.getName().equals(entry.getName())) {
                fm.popBackStack(entry.getId(), 0);
                return;
            }
        }
        // 不在回退栈中：是最底层的页面，把它上面的全部返回
        if (count > 0 && findFragment(fm, cls) != null) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * 通知 cls 页面（包括子页面，如ViewPager中的页面）执行 action
     */
    public void notifyFragment(FragmentActivity activity, Class<? extends Fragment> cls, int action, Bundle bundle) {
        if (activity == null) {
            return;
        }
        notifyFragment(activity.getSupportFragmentManager(), cls, action, bundle);
    }

    private void notifyFragment(FragmentManager fm, Class<? extends Fragment> cls, int action, Bundle bundle) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments.toArray(new Fragment[0])) {
            if (fragment == null || !fragment.isAdded()) {
                continue;
            }
            if (cls.isInstance(fragment) && fragment instanceof OnNavigationLitener) {
                ((OnNavigationLitener) fragment).onNavigate(action, bundle);
            }
            notifyFragment(fragment.getChildFragmentManager(), cls, action, bundle);
        }
    }

    private Fragment findFragment(FragmentManager fm, Class<? extends Fragment> cls) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded() && cls.isInstance(fragment)) {
                    return fragment;
                }
            }
        }
        return null;
    }
}
