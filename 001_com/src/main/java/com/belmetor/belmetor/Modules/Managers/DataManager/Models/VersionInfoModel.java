/*
 * Plain holder for two version strings, a current one and a minimal one, with getters and setters
 * only and no Parcel support.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

public class VersionInfoModel {

    String current;
    String minimal;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getMinimal() {
        return minimal;
    }

    public void setMinimal(String minimal) {
        this.minimal = minimal;
    }
}
