/*
 * Cost figure of a vehicle's metrics, an integer amount with its unit string, that can travel
 * inside a Parcel, for example nested in MetricsVehicleModel. writeToParcel and the private Parcel
 * constructor mirror each other, and CREATOR is the entry point Android uses to rebuild instances.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MetricsCostVehicleModel extends BaseModel implements Parcelable {

    @SerializedName("amount")
    protected int amount;

    @SerializedName("unit")
    protected String unit;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


    /**
     * Writes the two own fields and then the inherited base fields. The private constructor reads
     * them back in this exact order and with the same types. Adding or moving a field therefore
     * means changing both in step, or every later value is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.amount);
        parcel.writeString(this.unit);
        parcel.writeString(this.uuid);
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.title);
        parcel.writeString(this.subTitle);
        parcel.writeString(this.description);
        parcel.writeLong(this.created);
        parcel.writeLong(this.modif);
    }

    public MetricsCostVehicleModel() {
    }

    private MetricsCostVehicleModel(Parcel in) {
        this.amount = in.readInt();
        this.unit = in.readString();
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

    public static final Parcelable.Creator<MetricsCostVehicleModel> CREATOR = new Parcelable.Creator<MetricsCostVehicleModel>() {
        @Override
        public MetricsCostVehicleModel createFromParcel(Parcel source) {
            return new MetricsCostVehicleModel(source);
        }

        @Override
        public MetricsCostVehicleModel[] newArray(int size) {
            return new MetricsCostVehicleModel[size];
        }
    };

}
