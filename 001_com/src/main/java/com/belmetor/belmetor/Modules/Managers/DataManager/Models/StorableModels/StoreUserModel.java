/*
 * Plain holder for a user's token and numeric id, both public fields with no checks.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models.StorableModels;

public class StoreUserModel {

    public String token;
    public long id;
}
