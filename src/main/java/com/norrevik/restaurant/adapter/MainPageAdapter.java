/*
 * Backs a ViewPager with a list of fragments: the constructor seeds it with one ListTableFragment,
 * and callers can clear or append fragments to change the pages. getItemPosition returns
 * POSITION_NONE for every fragment, so after a change and notifyDataSetChanged the pager drops and
 * rebuilds each page instead of keeping old fragments.
 */
package com.norrevik.restaurant.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.norrevik.restaurant.fragment.ListTableFragment;

import java.util.ArrayList;

public class MainPageAdapter extends FragmentStatePagerAdapter {

    public static final int COUNT = 3;

    protected Context context;
    protected ArrayList<String> mListTitle = new ArrayList<>();
    public ArrayList<Fragment> mFragments = new ArrayList<>();

    public MainPageAdapter(FragmentManager fm, Context c) {
        super(fm);
        this.context = c;
        init();
    }

    /**
     * Empties the pages; getCount then returns zero until fragments are added again.
     */
    public void resetFragment(){
        mFragments.clear();
    }

    public void addFragment(Fragment mFragment){
        mFragments.add(mFragment);
    }

    public void init() {
        ListTableFragment listTableFragment = ListTableFragment.newInstance();
        mFragments.add(listTableFragment);

        mListTitle.add("Tab1");
        mListTitle.add("Tab2");
        mListTitle.add("Tab3");
        mListTitle.add("Tab4");
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows mFragments, not COUNT or the title list.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
