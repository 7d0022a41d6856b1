/*
 * Groups nine per-category score records under one object and carries them through a Parcel. Each
 * category is a TravelScoreInfoDataModel written as a nested Parcelable, so its own writeToParcel
 * and CREATOR run inside this class's. The nine writes in writeToParcel and the nine reads in the
 * Parcel constructor follow the same sequence. That match is what lets each category land back in
 * its own field.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class TravelScoreInfoModel extends BaseModel {

    /**
     * Any of these nine may be null; writeParcelable then records a null marker, and the matching
     * readParcelable returns null for that slot.
     */
    protected TravelScoreInfoDataModel braking;
    protected TravelScoreInfoDataModel speed;
    protected TravelScoreInfoDataModel traffic;
    protected TravelScoreInfoDataModel accelerating;
    protected TravelScoreInfoDataModel idle;
    protected TravelScoreInfoDataModel efficiency;
    protected TravelScoreInfoDataModel turning;
    protected TravelScoreInfoDataModel longTime;
    protected TravelScoreInfoDataModel shortDist;

    public TravelScoreInfoDataModel getBraking() {
        return braking;
    }

    public TravelScoreInfoDataModel getSpeed() {
        return speed;
    }

    public TravelScoreInfoDataModel getTraffic() {
        return traffic;
    }

    public TravelScoreInfoDataModel getAccelerating() {
        return accelerating;
    }

    public TravelScoreInfoDataModel getIdle() {
        return idle;
    }

    public TravelScoreInfoDataModel getEfficiency() {
        return efficiency;
    }

    public TravelScoreInfoDataModel getTurning() {
        return turning;
    }

    public TravelScoreInfoDataModel getLongTime() {
        return longTime;
    }

    public TravelScoreInfoDataModel getShortDist() {
        return shortDist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each category is written with its class name so readParcelable can find
        // TravelScoreInfoDataModel.CREATOR. These nine calls must stay in step with the reads in
        // the Parcel constructor.
        dest.writeParcelable(this.braking, flags);
        dest.writeParcelable(this.speed, flags);
        dest.writeParcelable(this.traffic, flags);
        dest.writeParcelable(this.accelerating, flags);
        dest.writeParcelable(this.idle, flags);
        dest.writeParcelable(this.efficiency, flags);
        dest.writeParcelable(this.turning, flags);
        dest.writeParcelable(this.longTime, flags);
        dest.writeParcelable(this.shortDist, flags);
    }

    public TravelScoreInfoModel() {
    }

    protected TravelScoreInfoModel(Parcel in) {
        this.baseMap(in);
        // Passing TravelScoreInfoDataModel's class loader lets the nested CREATOR be resolved. All
        // nine fields share that type, so the same loader serves every read.
        this.braking = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.speed = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.traffic = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.accelerating = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.idle = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.efficiency = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.turning = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.longTime = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
        this.shortDist = in.readParcelable(TravelScoreInfoDataModel.class.getClassLoader());
    }

    /**
     * Rebuilds an instance through the protected Parcel constructor; newArray only allocates a
     * typed array of nulls.
     */
    public static final Parcelable.Creator<TravelScoreInfoModel> CREATOR = new Parcelable.Creator<TravelScoreInfoModel>() {
        @Override
        public TravelScoreInfoModel createFromParcel(Parcel source) {
            return new TravelScoreInfoModel(source);
        }

        @Override
        public TravelScoreInfoModel[] newArray(int size) {
            return new TravelScoreInfoModel[size];
        }
    };
}
