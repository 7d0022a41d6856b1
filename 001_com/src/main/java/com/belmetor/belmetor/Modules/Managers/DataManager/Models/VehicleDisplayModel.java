/*
 * Carries a vehicle's display labels: a brand name, a brand image string and a model name, which
 * Gson maps from the keys brand, brandImg and model. These are round-tripped through a Parcel.
 * writeToParcel writes the superclass data and then the three strings, and the Parcel constructor
 * reads them back in the same order.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VehicleDisplayModel extends BaseModel implements Parcelable {

    @SerializedName("brand")
    protected String brandName;
    @SerializedName("brandImg")
    protected String brandImg;
    @SerializedName("model")
    protected String modelName;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getBrandImg() {
        return brandImg;
    }

    public void setBrandImg(String brandImg) {
        this.brandImg = brandImg;
    }

    /**
     * Parcelable Implementation
     */

    public static final Creator<VehicleDisplayModel> CREATOR = new Creator<VehicleDisplayModel>() {
        @Override
        public VehicleDisplayModel createFromParcel(Parcel in) {
            return new VehicleDisplayModel(in);
        }

        @Override
        public VehicleDisplayModel[] newArray(int size) {
            return new VehicleDisplayModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The order brandName, brandImg, modelName must match the reads in the Parcel constructor,
        // since Parcel strings carry no field names.
        dest.writeString(this.brandName);
        dest.writeString(this.brandImg);
        dest.writeString(this.modelName);
    }

    public VehicleDisplayModel() {
    }

    protected VehicleDisplayModel(Parcel in) {
        this.baseMap(in);
        this.brandName = in.readString();
        this.brandImg = in.readString();
        this.modelName = in.readString();
    }
}
