package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.StorableModels.StoreUserModel;

/**
 * The session answered by login and sign-up: the stored form (token) plus the user's profile.
 */
public class UserModel extends StoreUserModel {

    protected ProfileModel profile;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ProfileModel getProfile() {
        return profile;
    }

    public void setProfile(ProfileModel profile) {
        this.profile = profile;
    }
}
