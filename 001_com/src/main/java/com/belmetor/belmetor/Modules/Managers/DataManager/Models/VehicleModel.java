/*
 * Describes a registered vehicle. Gson fills its identification fields, the free-text alternatives
 * for brand and model, and a metrics object, while the display, health and last-location
 * sub-objects hold nested data. processData forwards to the metrics and health objects' own
 * processData, so both must be present before it is called. All fields, including the four nested
 * Parcelables, travel through a Parcel in one fixed order that writeToParcel and the Parcel
 * constructor both follow.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VehicleModel extends BaseModel implements Parcelable {

    @SerializedName("device")
    protected String device;
    @SerializedName("vin")
    protected String vin;
    @SerializedName("year")
    protected int year;
    @SerializedName("alias")
    protected String alias;
    @SerializedName("model")
    protected String model;
    @SerializedName("patent")
    protected String patent;
    @SerializedName("brand")
    protected String brand;
    @SerializedName("metrics")
    protected MetricsVehicleModel metrics;
    @SerializedName("otherModel")
    protected String otherModel;
    @SerializedName("otherBrand")
    protected String otherBrand;
    /**
     * These three have no SerializedName, so Gson matches them by their field names when they
     * appear in the payload.
     */
    protected VehicleDisplayModel display;
    protected HealthVehicleData health;
    protected VehicleLastUpdateModel lastLocation;

    public VehicleDisplayModel getDisplay() {
        return display;
    }

    public void setDisplay(VehicleDisplayModel display) {
        this.display = display;
    }

    public HealthVehicleData getHealth() {
        return health;
    }

    public VehicleLastUpdateModel getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(VehicleLastUpdateModel lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Calls metrics first, then health; a null in either field throws NullPointerException here.
     * lastLocation's processData is not called from this method.
     */
    public void processData() {
        this.metrics.processData();
        this.health.processData();
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPatent() {
        return patent;
    }

    public void setPatent(String patent) {
        this.patent = patent;
    }

    public MetricsVehicleModel getMetrics() {
        return metrics;
    }

    public void setMetrics(MetricsVehicleModel metrics) {
        this.metrics = metrics;
    }

    public String getOtherModel() {
        return otherModel;
    }

    public void setOtherModel(String otherModel) {
        this.otherModel = otherModel;
    }

    public String getOtherBrand() {
        return otherBrand;
    }

    public void setOtherBrand(String otherBrand) {
        this.otherBrand = otherBrand;
    }

    public VehicleModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.device);
        dest.writeString(this.vin);
        dest.writeInt(this.year);
        dest.writeString(this.alias);
        dest.writeString(this.model);
        dest.writeString(this.patent);
        dest.writeString(this.brand);
        // Nested objects are written with writeParcelable, which records their class so the
        // matching readParcelable calls can rebuild them. A null field is written as null and read
        // back as null.
        dest.writeParcelable(this.metrics, flags);
        dest.writeString(this.otherModel);
        dest.writeString(this.otherBrand);
        // display, health and lastLocation come after the two other-name strings. Moving any write
        // without moving its read in the constructor misaligns every field that follows.
        dest.writeParcelable(this.display, flags);
        dest.writeParcelable(this.health, flags);
        dest.writeParcelable(this.lastLocation, flags);
    }

    /**
     * Base data is read first through baseMap, in the same position where writeToParcel starts
     * with super.writeToParcel.
     */
    protected VehicleModel(Parcel in) {
        this.baseMap(in);
        this.device = in.readString();
        this.vin = in.readString();
        this.year = in.readInt();
        this.alias = in.readString();
        this.model = in.readString();
        this.patent = in.readString();
        this.brand = in.readString();
        // Each nested read passes its own class's loader so that type's CREATOR can be located.
        this.metrics = in.readParcelable(MetricsVehicleModel.class.getClassLoader());
        this.otherModel = in.readString();
        this.otherBrand = in.readString();
        this.display = in.readParcelable(VehicleDisplayModel.class.getClassLoader());
        this.health = in.readParcelable(HealthVehicleData.class.getClassLoader());
        this.lastLocation = in.readParcelable(VehicleLastUpdateModel.class.getClassLoader());
    }

    /**
     * Lets Android rebuild a VehicleModel, including its nested sub-objects, from a Parcel through
     * the protected constructor.
     */
    public static final Creator<VehicleModel> CREATOR = new Creator<VehicleModel>() {
        @Override
        public VehicleModel createFromParcel(Parcel source) {
            return new VehicleModel(source);
        }

        @Override
        public VehicleModel[] newArray(int size) {
            return new VehicleModel[size];
        }
    };
}
