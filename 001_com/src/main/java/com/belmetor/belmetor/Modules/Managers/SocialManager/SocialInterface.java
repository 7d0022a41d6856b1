/*
 * Declares the operations SocialManager calls on each network's manager; results come back through
 * the onSuccess and onError DataClosure pair rather than as return values, with isLogged the only
 * method that returns one.
 */
package com.belmetor.belmetor.Modules.Managers.SocialManager;

import android.content.Context;

import com.belmetor.belmetor.Modules.Helpers.DataClosure;

import java.util.List;

public interface SocialInterface {

    boolean isLogged();

    void initSessionHandler(Context context);

    void share(Object text, Object arguments, DataClosure onSuccess, DataClosure onError);

    void requestFriendsOnCompleted(DataClosure onSuccess, DataClosure onError);

    /**
     * Delivers a sign-in result produced outside the manager, with error non-null on failure.
     */
    void updateLoginData(Context context, Object data, Error error);

    void login(Context context, Object arguments, List<String> permissions, DataClosure onSuccess, DataClosure onError);

    void getEmailUser(Context context, DataClosure onSuccess, DataClosure onError);

    void logout(DataClosure onSuccess, DataClosure onError);

}
