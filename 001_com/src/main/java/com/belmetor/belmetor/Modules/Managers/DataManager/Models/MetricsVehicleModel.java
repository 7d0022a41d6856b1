/*
 * Per-vehicle metrics of distance, efficiency, time and a nested cost, plus a timeString derived
 * from time. processData fills timeString through UtilsManager. writeToParcel carries timeString
 * along with the raw values, so a rebuilt copy needs no further processing. CREATOR and the
 * private Parcel constructor read the fields back in the order writeToParcel writes them.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

public class MetricsVehicleModel extends BaseModel implements Parcelable {

    @SerializedName("distance")
    protected float distance;

    @SerializedName("efficiency")
    protected float efficiency;

    @SerializedName("time")
    protected float time;

    @SerializedName("cost")
    protected MetricsCostVehicleModel cost;

    /**
     * Derived value with no SerializedName; it stays null until processData or setTimeString sets
     * it.
     */
    protected String timeString;

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(float efficiency) {
        this.efficiency = efficiency;
    }

    public float getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public MetricsCostVehicleModel getCost() {
        return cost;
    }

    public void setCost(MetricsCostVehicleModel cost) {
        this.cost = cost;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.distance);
        parcel.writeFloat(this.efficiency);
        parcel.writeFloat(this.time);
        // The nested cost goes through its own writeToParcel. A null cost is written as a null
        // marker and comes back as null.
        parcel.writeParcelable(this.cost, flags);
        parcel.writeString(this.timeString);
        parcel.writeString(this.uuid);
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.subTitle);
        parcel.writeString(this.description);
        parcel.writeLong(this.created);
        parcel.writeLong(this.modif);
    }

    public MetricsVehicleModel() {
    }

    /**
     * Recomputes timeString from the current time on each call, so it must run again after
     * setTime. It creates a new UtilsManager each time.
     */
    public void processData(){
        timeString = new UtilsManager().timeMetricsVehicle(time);
    }

    /**
     * Reads in the same sequence and with the same types as writeToParcel: three floats, the cost,
     * timeString, six base strings and two longs.
     */
    private MetricsVehicleModel(Parcel in) {
        this.distance = in.readFloat();
        this.efficiency = in.readFloat();
        this.time = in.readFloat();
        // The class loader of MetricsCostVehicleModel lets the Parcel find that class's CREATOR
        // when it rebuilds the nested cost.
        this.cost = in.readParcelable(MetricsCostVehicleModel.class.getClassLoader());
        this.timeString = in.readString();
        this.uuid = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.description = in.readString();
        this.created = in.readLong();
        this.modif = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MetricsVehicleModel> CREATOR = new Parcelable.Creator<MetricsVehicleModel>() {
        @Override
        public MetricsVehicleModel createFromParcel(Parcel source) {
            return new MetricsVehicleModel(source);
        }

        @Override
        public MetricsVehicleModel[] newArray(int size) {
            return new MetricsVehicleModel[size];
        }
    };
}
