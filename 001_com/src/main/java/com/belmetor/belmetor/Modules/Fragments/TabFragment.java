/*
 * Hosts the dashboard tabs: a ViewPager whose pages come from configuration tab dictionaries, each
 * naming a fragment class for FragmentsFactory and a title resource, linked to a TabLayout.
 * Selecting a page tells that page's BaseFragment it became visible. tabLayout and viewPager are
 * static, so they hold the views of the most recently created instance.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.internal.LinkedTreeMap;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.util.List;

public class TabFragment extends Fragment  {

    public static TabLayout tabLayout;
    public static ViewPager viewPager;

    int indexToAvoid = -1;

    MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_layout,null);

        tabLayout = (TabLayout)view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        adapter = new MyAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // Posted so the tabs are linked on a later pass of the message queue, after the adapter
        // above is already set.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // instantiateItem returns the fragment already held for this position or creates
                // one; the cast requires every configured tab class to extend BaseFragment.
                BaseFragment fragment = (BaseFragment) viewPager.getAdapter().instantiateItem(viewPager, position);

                if (fragment != null) {
                    fragment.fragmentBecameVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        return view;
    }

    public void updateScreenForVehicle(VehicleModel vehicle) {
        // Because getItemPosition returns POSITION_NONE, this makes the pager re-place every page.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    class MyAdapter extends FragmentPagerAdapter {
        List<LinkedTreeMap> fragments;

        public MyAdapter(FragmentManager fm) {
            super(fm);

            // Tab dictionaries parsed by Gson, so numeric values arrive as Double, hence the cast
            // in getCarTabPostion.
            fragments = ConfigurationManager.currentConfiguration().dashboardTabsFragments();
        }

        /**
         * Returns the index of the first tab whose TYPE_KEY equals vehiclesData, or -1; e.g. a
         * vehicles tab second in the list gives 1.
         */
        public int getCarTabPostion() {
            int index = 0;

            for (LinkedTreeMap tab : fragments) {
                if (tab.containsKey(Definitions.TYPE_KEY) &&
                        ((Double) tab.get(Definitions.TYPE_KEY)).intValue() == Definitions.typeData.vehiclesData.getValue()) {
                    return index;
                }

                index++;
            }

            return -1;
        }

        @Override
        public Fragment getItem(int position) {
            LinkedTreeMap tabDictionary = fragments.get(position);

            FragmentsFactory factory = new FragmentsFactory();
            // Builds a new fragment from the class named under CLASS_NAME_KEY; the pager adapter
            // asks for one only when none is stored under this item id.
            Fragment fragment = factory.fragmentFromClassName(getActivity(), (String) tabDictionary.get(Definitions.CLASS_NAME_KEY));

            return fragment;
        }

        public void removeTabPage(int indexToRemove) {
            // Tabs after the removed one shift down one index. Their fragments are kept by tab,
            // not by position (getItemId), and the pager places them again (getItemPosition).
            fragments.remove(indexToRemove);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the dictionary's content hash, so it follows the tab rather than
            // its slot; tabs with identical dictionaries get the same id.
            return fragments.get(position).hashCode();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // A null tab list yields zero pages.
            return (fragments != null)?fragments.size():0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            LinkedTreeMap tabDictionary = fragments.get(position);
            // The title is the string resource named under TITLE_KEY.
            return UtilsManager.getStringResourceByName(getActivity(), (String) tabDictionary.get(Definitions.TITLE_KEY));
        }
    }
}
