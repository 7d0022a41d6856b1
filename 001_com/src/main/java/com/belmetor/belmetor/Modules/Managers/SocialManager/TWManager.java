/*
 * Implements SocialInterface for the Twitter type with empty bodies: isLogged always returns
 * false, and no other method runs either callback or changes any state. SocialManager builds a new
 * instance for each twitterSocial request, so no instance outlives the call that made it.
 */
package com.belmetor.belmetor.Modules.Managers.SocialManager;

import android.content.Context;

import com.belmetor.belmetor.Modules.Helpers.DataClosure;

import java.util.List;

public class TWManager implements SocialInterface {
    @Override
    public boolean isLogged() {
        return false;
    }

    @Override
    public void initSessionHandler(Context context) {

    }

    @Override
    public void share(Object text, Object arguments, DataClosure onSuccess, DataClosure onError) {

    }

    @Override
    public void requestFriendsOnCompleted(DataClosure onSuccess, DataClosure onError) {

    }

    @Override
    public void updateLoginData(Context context, Object data, Error error) {

    }

    @Override
    public void login(Context context, Object arguments, List<String> permissions, DataClosure onSuccess, DataClosure onError) {

    }

    @Override
    public void getEmailUser(Context context, DataClosure onSuccess, DataClosure onError) {

    }

    @Override
    public void logout(DataClosure onSuccess, DataClosure onError) {

    }

}
