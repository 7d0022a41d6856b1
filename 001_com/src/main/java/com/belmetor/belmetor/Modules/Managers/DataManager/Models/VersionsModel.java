/*
 * Wraps a single VersionInfoModel in the android field, exposed through a getter and a setter.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

public class VersionsModel {

    VersionInfoModel android;

    public VersionInfoModel getAndroid() {
        return android;
    }

    public void setAndroid(VersionInfoModel android) {
        this.android = android;
    }
}
