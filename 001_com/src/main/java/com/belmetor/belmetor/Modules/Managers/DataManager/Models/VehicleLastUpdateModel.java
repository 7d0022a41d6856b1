/*
 * Holds a vehicle's latest reported position and status: diagnostic codes, MIL values, a status
 * int and a raw location list. processData unpacks that list into lng and lat, so those fields
 * hold location values only after it runs or after the setters are used. Every field, including
 * the raw list, is written to and read from a Parcel in one shared order.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;

import java.util.ArrayList;

public class VehicleLastUpdateModel extends BaseModel {

    private double lng; // Longitude
    private double lat; // Latitude
    private ArrayList<String> dtcCodes; // DTC Codes
    private String milid; // MIL ID
    private int mil; // MIL
    private int status; // Status
    /**
     * Package-private with no setter in this class; processData reads index 0 as longitude and
     * index 1 as latitude.
     */
    ArrayList<Double> location; // Location Array (Longitude + Latitude)

    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }

    public int getMil() {
        return mil;
    }
    public void setMil(int mil) {
        this.mil = mil;
    }

    public String getMilid() {
        return milid;
    }
    public void setMilid(String milid) {
        this.milid = milid;
    }

    public ArrayList<String> getDtcCodes() {
        return dtcCodes;
    }
    public void setDtcCodes(ArrayList<String> dtcCodes) {
        this.dtcCodes = dtcCodes;
    }

    public double getLng() {
        return lng;
    }
    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }
    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * Process data into personal variable for easy use
     */
    public void processData() {
        // A null list, or one without exactly two entries, leaves lng and lat unchanged. For
        // example, [-58.4, -34.6] sets lng to -58.4 and lat to -34.6.
        if (location!=null) {
            if (location.size()==2) {
                this.lng = location.get(0);
                this.lat = location.get(1);
            }
        }
    }

    public VehicleLastUpdateModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(this.lng);
        dest.writeDouble(this.lat);
        dest.writeStringList(this.dtcCodes);
        dest.writeString(this.milid);
        dest.writeInt(this.mil);
        dest.writeInt(this.status);
        // writeList stores each Double with a type tag, and the constructor rebuilds the list with
        // readArrayList and Double's class loader.
        dest.writeList(this.location);
    }

    protected VehicleLastUpdateModel(Parcel in) {
        baseMap(in);
        this.lng = in.readDouble();
        this.lat = in.readDouble();
        this.dtcCodes = in.createStringArrayList();
        this.milid = in.readString();
        this.mil = in.readInt();
        this.status = in.readInt();
        this.location = in.readArrayList(Double.class.getClassLoader());
    }

    public static final Creator<VehicleLastUpdateModel> CREATOR = new Creator<VehicleLastUpdateModel>() {
        @Override
        public VehicleLastUpdateModel createFromParcel(Parcel source) {
            return new VehicleLastUpdateModel(source);
        }

        @Override
        public VehicleLastUpdateModel[] newArray(int size) {
            return new VehicleLastUpdateModel[size];
        }
    };
}
