/*
 * Adds a phone to the shared model fields and carries it through a Parcel. writeToParcel appends
 * the phone after the fields written by super, and the parcel constructor reads it after baseMap,
 * in the same place.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An SOS emergency contact: the base name plus a phone.
 */
public class ContactProfileModel extends BaseModel {

    protected String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public ContactProfileModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.phone);
    }

    /**
     * This must read fields in the order writeToParcel wrote them. CREATOR calls it when a contact
     * is rebuilt from a Bundle or Intent extra.
     */
    protected ContactProfileModel(Parcel in) {
        baseMap(in);
        this.phone = in.readString();
    }

    public static final Parcelable.Creator<ContactProfileModel> CREATOR = new Parcelable.Creator<ContactProfileModel>() {
        @Override
        public ContactProfileModel createFromParcel(Parcel source) {
            return new ContactProfileModel(source);
        }

        @Override
        public ContactProfileModel[] newArray(int size) {
            return new ContactProfileModel[size];
        }
    };
}
