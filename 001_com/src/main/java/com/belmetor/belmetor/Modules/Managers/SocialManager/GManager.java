/*
 * Holds Google sign-in state for SocialManager without starting sign-in itself: login only stores
 * the two callbacks, and the account arrives later through updateLoginData, which runs the error
 * or the success callback. getEmailUser then reads the email of the stored account.
 */
package com.belmetor.belmetor.Modules.Managers.SocialManager;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;

import java.util.List;

public class GManager implements SocialInterface {

    /**
     * Set by login and read by updateLoginData, so login must be called first; otherwise
     * updateLoginData throws NullPointerException on a null closure.
     */
    DataClosure succesfulLoginClosure;
    DataClosure errorLoginClosure;

    GoogleSignInAccount currentUser;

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

        // handle error
        if (error != null) {

            // A non-null error takes precedence over data; without one, data must be a
            // GoogleSignInAccount, which is stored and passed to the success closure.
            errorLoginClosure.runWithParameters(error);
        } else {

            // set current User
            currentUser = (GoogleSignInAccount) data;

            // run succesful closure
            succesfulLoginClosure.runWithParameters(currentUser);
        }
    }

    @Override
    public void login(Context context, Object arguments, List<String> permissions, DataClosure succesfulClosure, DataClosure errorClosure) {

        // set closures
        this.succesfulLoginClosure = succesfulClosure;
        this.errorLoginClosure = errorClosure;
    }

    @Override
    public void getEmailUser(Context context, DataClosure onSuccess, DataClosure onError) {

        // Reports null to onError when no account is stored yet or the stored account carries no
        // email.
        if (currentUser != null && currentUser.getEmail() != null) {

            onSuccess.runWithParameters(currentUser.getEmail());
        } else {

            onError.runWithParameters(null);
        }
    }

    @Override
    public void logout(DataClosure onSuccess, DataClosure onError) {

    }
}
