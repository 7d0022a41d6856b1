/*
 * Carries one trouble code's code, its three texts and its severity through a Parcel after the
 * shared fields. The parcel constructor reads them back in the order writeToParcel wrote them.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One trouble code of a DTC group. cause, symptom and suggestion are HTML texts; the title and
 * description are the base fields.
 */
public class DTCDetailModel extends BaseModel {

    protected String code;
    protected String cause;
    protected String symptom;
    protected String suggestion;
    /**
     * severity is 0 when the source omits it; no range is checked here.
     */
    protected int severity;

    public String getCode() {
        return code;
    }

    public String getCause() {
        return cause;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public int getSeverity() {
        return severity;
    }

    public DTCDetailModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.code);
        dest.writeString(this.cause);
        dest.writeString(this.symptom);
        dest.writeString(this.suggestion);
        // severity is written last as an int, so the constructor must read it last with readInt.
        // Reading any field out of order would shift every value after it.
        dest.writeInt(this.severity);
    }

    protected DTCDetailModel(Parcel in) {
        baseMap(in);
        this.code = in.readString();
        this.cause = in.readString();
        this.symptom = in.readString();
        this.suggestion = in.readString();
        this.severity = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the model from a Bundle or Intent
     * extra, using the parcel constructor.
     */
    public static final Parcelable.Creator<DTCDetailModel> CREATOR = new Parcelable.Creator<DTCDetailModel>() {
        @Override
        public DTCDetailModel createFromParcel(Parcel source) {
            return new DTCDetailModel(source);
        }

        @Override
        public DTCDetailModel[] newArray(int size) {
            return new DTCDetailModel[size];
        }
    };
}
