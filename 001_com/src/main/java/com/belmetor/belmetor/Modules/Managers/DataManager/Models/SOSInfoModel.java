/*
 * Display item for SOS information, built from a title, a subtitle and a Drawable image, with a
 * tapToCall string that can be set later.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class SOSInfoModel extends BaseModel implements Parcelable {

    protected String tapToCall;
    protected Drawable imageDrawable;

    public String getTapToCall() {
        return tapToCall;
    }

    public void setTapToCall(String tapToCall) {
        this.tapToCall = tapToCall;
    }

    /**
     * Sets the title and subTitle inherited from BaseModel; tapToCall stays null until
     * setTapToCall is called.
     */
    public SOSInfoModel(String title, String subtitle, Drawable imageDrawable) {

        this.title = title;
        this.subTitle = subtitle;
        this.imageDrawable = imageDrawable;
    }

    /**
     * Only the base fields cross a Parcel. writeToParcel adds nothing beyond super.writeToParcel,
     * and baseMap reads just those. A copy rebuilt by CREATOR therefore has a null imageDrawable
     * and a null tapToCall.
     */
    private SOSInfoModel(Parcel in) {
        this.baseMap(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<SOSInfoModel> CREATOR = new Parcelable.Creator<SOSInfoModel>() {
        @Override
        public SOSInfoModel createFromParcel(Parcel source) {
            return new SOSInfoModel(source);
        }

        @Override
        public SOSInfoModel[] newArray(int size) {
            return new SOSInfoModel[size];
        }
    };

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public void setImageDrawable(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
