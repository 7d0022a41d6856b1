/*
 * Maps a configured screen title to a fragment. The current configuration gives the class name for
 * the title, and UtilsManager turns that name into an instance, which is cast to Fragment. A
 * missing title mapping or a null class name yields null.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

public class FragmentsFactory {


    /**
     * Uses the configuration's initial title, so a missing mapping gives null.
     */
    public Fragment initFragment(Context context) {
        return this.fragmentFromTitle(context,ConfigurationManager.currentConfiguration().titleInitFragment());
    }

    public Fragment fragmentFromClassName(Context context,String className) {
        Fragment fragment = null;
        if (className != null) {
            fragment =(Fragment)UtilsManager.instanceFromClassName(context,className);
        }
        return fragment;
    }

    public Fragment fragmentFromTitle(Context context,String title) {
        Fragment fragment = null;
        String className = ConfigurationManager.currentConfiguration().classNameFragmentFromTitle(title);
        if (className != null) {
            fragment = this.fragmentFromClassName(context,className);
        }
        return fragment;
    }
}
