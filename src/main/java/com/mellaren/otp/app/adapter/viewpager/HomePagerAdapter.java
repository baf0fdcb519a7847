/*
 * Supplies one AccountListFragment per tab title to a ViewPager, passes each title to its fragment
 * under the argument key k, and builds tab labels from OrganizationListHelper display names. It
 * also implements the page-change listener and records the selected position, so reload can
 * forward to the fragment on screen. Selection is tracked only if this object is registered as the
 * pager's listener. The fragments list is filled in the constructor and then patched in
 * instantiateItem with the instance the pager actually holds.
 */
package com.mellaren.otp.app.adapter.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mellaren.otp.app.R;
import com.mellaren.otp.app.fragment.base.BaseFragment;
import com.mellaren.otp.app.fragment.viewpager.AccountListFragment;
import com.mellaren.otp.app.lib.api.OrganizationListHelper;

import java.util.LinkedList;
import java.util.List;

public class HomePagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

    private static final String TAG = "HomePagerAdapter";

    /**
     * Starts at 0 and is changed only by onPageSelected. reload uses it as an index into
     * fragments.
     */
    private int selected;
    private Context context;
    private List<BaseFragment> fragments;

    private List<String> tabTitles;

    public HomePagerAdapter(FragmentManager fm, Context context, List<String> tabTitles) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;

        // Fragments are built eagerly in title order, so index i of fragments matches index i of
        // tabTitles, and getCount equals the number of titles.
        fragments = new LinkedList<>();
        for (String k : tabTitles) {
            BaseFragment fragment = new AccountListFragment();

            Bundle bundle = new Bundle();
            bundle.putString("k", k);
            fragment.setArguments(bundle);

            fragments.add(fragment);
        }
        selected = 0;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it has no fragment for the position, and
        // it gets back the pre-built instance.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a recreate the pager hands back the fragment it restored, not the one built here,
        // so the list keeps the one that is shown for reload().
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public View getTabView(int pos) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the XML root's layout params are not applied. The
        // explicit MATCH_PARENT params set next supply them instead.
        View customView = inflater.inflate(R.layout.tab_item_line, null);
        customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvTab = customView.findViewById(R.id.tvTab);
        // The raw title serves as a lookup key, and the visible label is the display name the
        // helper returns for it.
        String name = OrganizationListHelper.getInstance(context).getDisplayName(tabTitles.get(pos));
        tvTab.setText(name);
        return customView;
    }

    /**
     * Left empty; the listener interface requires it.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only the fragment at the selected position is reloaded.
     */
    public void reload() {
        fragments.get(selected).reload();
    }
}
