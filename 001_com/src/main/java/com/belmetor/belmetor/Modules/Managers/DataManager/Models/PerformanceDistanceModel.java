/*
 * Distance point of a performance series; its chart value, returned by getValue, is the kms field.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

public class PerformanceDistanceModel extends PerformanceModel{

    @SerializedName("kms")
    protected float kms;

    @Override
    public float getValue() {
        return kms;
    }
}
