/*
 * Base of one dated performance point. UtilsManager formats dateLong, taken as milliseconds by
 * Date, into a day label and an extended day label. Subclasses supply getValue.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import java.util.Date;

public class PerformanceModel extends BaseModel{

    @SerializedName("date")
    protected long dateLong;
    protected String day;
    protected String extendedDay;

    /**
     * Formats and stores extendedDay afresh on every call, unlike day, which changes only when
     * processData runs.
     */
    public String getExtendedDay() {
        UtilsManager utilsManager = new UtilsManager();
        extendedDay = utilsManager.formatPerformanceDateExtendedDayString(new Date(dateLong));
        return extendedDay;
    }

    public void processData(){
        UtilsManager utilsManager = new UtilsManager();
        day = utilsManager.formatPerformanceDateString(new Date(dateLong));
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public float getValue(){
        return 0;
    }

}
