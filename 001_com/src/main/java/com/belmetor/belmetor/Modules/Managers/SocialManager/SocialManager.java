/*
 * Single entry point for social login, logout and email lookup: each call picks the manager for a
 * typeSocial value and forwards to it. One FBManager and one GManager live in the eagerly created
 * singleton, so the login state set during one call is still there for the next.
 */
package com.belmetor.belmetor.Modules.Managers.SocialManager;

import android.content.Context;

import com.facebook.CallbackManager;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;

public class SocialManager {

    private static SocialManager ourInstance = new SocialManager();

    public static SocialManager currentSocialManager() {
        return ourInstance;
    }

    private FBManager fbManager;
    private GManager gManager;

    private SocialManager() {
        fbManager = new FBManager();
        gManager = new GManager();
    }

    // enums
    public enum typeSocial {
        /**
         * Values are single-bit flags (0, 1, 2, 4, 8), so they can be combined in one int, e.g. 1
         * | 8 = 9 for Facebook and Google.
         */
        noneSocial(0),
        facebookSocial(1),
        twitterSocial(1 << 1),
        whatsAppSocial(1 << 2),
        googleSocial(1 << 3);

        private final int Option;

        public int getOption() {
            return Option;
        }

        typeSocial(int Option) {
            this.Option = Option;
        }
    }

    private SocialInterface getManagerForType(typeSocial type) {

        if (type == typeSocial.facebookSocial) {
            return fbManager;
        } else if (type == typeSocial.twitterSocial) {
            // Twitter gets a new TWManager on each call, so nothing is kept between calls;
            // noneSocial and whatsAppSocial reach the null return, so callers must pass one of the
            // other three types.
            return new TWManager();
        } else if (type == typeSocial.googleSocial) {
            return gManager;
        }

        return null;
    }

    public void login(Context sender, typeSocial socialType, Object arguments, DataClosure onSuccess, DataClosure onError) {

        SocialInterface socialInterface = getManagerForType(socialType);
        // Permissions are always null here, leaving the choice to the manager's defaults.
        socialInterface.login(sender, arguments, null, onSuccess, onError);
    }

    public void logout(Context context, typeSocial socialToShow, Object arguments, DataClosure onSuccess, DataClosure onError) {

        SocialInterface socialInterface = getManagerForType(socialToShow);
        socialInterface.logout(onSuccess, onError);
    }

    public void requestEmailUser(Context context, typeSocial socialToShow, Object arguments, DataClosure onSuccess, DataClosure onError) {

        SocialInterface socialInterface = getManagerForType(socialToShow);
        socialInterface.getEmailUser(context, onSuccess, onError);
    }

    public void share(Context sender, typeSocial socialToShow, Object arguments, DataClosure onSuccess, DataClosure onError) {

    }

    public CallbackManager fbCallBackManager() {

        return fbManager.getCallbackManager();
    }

    public void updateLoginData(final Context context, Object data, final typeSocial type, Error error) {

        // updating data
        SocialInterface socialInterface = getManagerForType(type);
        socialInterface.updateLoginData(context, data, error);
    }
}
