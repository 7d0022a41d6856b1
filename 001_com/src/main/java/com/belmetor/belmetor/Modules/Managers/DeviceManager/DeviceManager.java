/*
 * Static helpers that read device facts from Android system services, Build constants and the
 * resource configuration, and need no shared state. obtainDeviceData is the only method that
 * combines them. It calls the carrier, OS name, OS version, locale, hardware model and resolution
 * readers in turn and stores their results in a new DeviceClientModel. The screen-size and
 * orientation checks are standalone queries for layout decisions.
 */
package com.belmetor.belmetor.Modules.Managers.DeviceManager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.facebook.device.yearclass.YearClass;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DeviceClientModel;

public class DeviceManager {

    /**
     * Turns a null operator name into "" first, so the length check cannot throw. Both null and
     * empty then become Definitions.NO_CARRIER_KEY.
     */
    public static String obtainCarrierInfo(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = telManager.getNetworkOperatorName();
        carrierName = (carrierName != null) ? carrierName : "";
        carrierName = (carrierName.length() == 0) ? Definitions.NO_CARRIER_KEY : carrierName;
        return carrierName;
    }

    /**
     * True when the YearClass rating is 2015 or later; older classes give false.
     */
    public static boolean isHighEnd(Context context) {
        return YearClass.get(context) >= YearClass.CLASS_2015;
    }

    /**
     * Always returns Definitions.ANDROID_KEY, whatever context is passed.
     */
    public static String obtainOSName(Context context) {
        return Definitions.ANDROID_KEY;
    }

    public static String obtainOSVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /**
     * Avoids repeating the maker. With MANUFACTURER "Maker" and MODEL "Maker X1" the result is
     * "Maker X1", while MODEL "X1" gives "Maker X1". The prefix test is case-sensitive.
     */
    public static String obtainHardwareModel(Context context) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Formats the default display's size in pixels as width "x" height, e.g. 1080 by 1920 gives
     * "1080x1920".
     */
    public static String obtainResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return width + "x" + height;
    }

    public static String obtainLocale(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    /**
     * Masks the size bits of screenLayout and accepts NORMAL or SMALL. A null context, LARGE,
     * XLARGE or an undefined size all give false.
     */
    public static boolean isNormalOrSmallResolution(Context context) {
        return (context != null && (((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) ||
                ((context.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)));
    }

    /**
     * Same mask as above, but only SMALL counts.
     */
    public static boolean isSmallResolution(Context context) {
        return (context != null &&
                ((context.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL));
    }

    /**
     * Rotation is measured from the display's natural orientation. The result is true only when
     * the screen is turned a quarter turn (90 or 270) from it.
     */
    public static boolean isLandscape(Activity context) {
        boolean isLandscape = false;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = manager.getDefaultDisplay().getRotation();

        // Get the device orientation
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
            isLandscape = true;

        return isLandscape;
    }

    /**
     * Each call queries the system services again, and the context must be non-null.
     */
    public static DeviceClientModel obtainDeviceData(Context context) {
        DeviceClientModel deviceClientModel = new DeviceClientModel();

        deviceClientModel.setCarrierInfo(obtainCarrierInfo(context));
        deviceClientModel.setOsName(obtainOSName(context));
        deviceClientModel.setOsVersion(obtainOSVersion(context));
        deviceClientModel.setLocale(obtainLocale(context));
        deviceClientModel.setDevice(obtainHardwareModel(context));
        deviceClientModel.setResolution(obtainResolution(context));

        return deviceClientModel;
    }

}
