/*
 * Adds no fields of its own to BaseModel: it exposes the inherited id under another getter and
 * parcels only the superclass data.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class sosOrderTypeModel extends BaseModel {

    public String getIdSosOrderType() {
        return id;
    }

    public static final Parcelable.Creator<sosOrderTypeModel> CREATOR = new Parcelable.Creator<sosOrderTypeModel>() {
        @Override
        public sosOrderTypeModel createFromParcel(Parcel in) {
            return new sosOrderTypeModel(in);
        }

        @Override
        public sosOrderTypeModel[] newArray(int size) {
            return new sosOrderTypeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public sosOrderTypeModel() {
    }

    protected sosOrderTypeModel(Parcel in) {
        // Only the base data is restored, matching writeToParcel, which writes nothing beyond
        // super.writeToParcel.
        this.baseMap(in);
    }
}
