/*
 * Score point of a performance series, charted through getValue, which returns jooyscore rather
 * than pts.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

public class PerformanceScoreModel extends PerformanceModel{

    @SerializedName("jooyscore")
    protected float jooyscore;

    @SerializedName("pts")
    protected float pts;

    @Override
    public float getValue() {
        return jooyscore;
    }
}
