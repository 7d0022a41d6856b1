/*
 * Policy state attached to an SOS profile: a status string, start and end longs and the uuid of an
 * active assistance, each bound to the JSON key in its SerializedName. It moves through a Parcel
 * by letting BaseModel handle the shared fields first. On the read side that is baseMap, on the
 * write side super.writeToParcel, and this class's own four fields follow.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PolicySosProfileModel extends BaseModel implements Parcelable {

    @SerializedName("status")
    String policyStatus;

    @SerializedName("start")
    long policyStart;

    @SerializedName("end")
    long policyEnd;

    @SerializedName("assistanceUuid")
    String activeAssistanceUuid;

    /**
     * Base fields are read first to match the super.writeToParcel call that opens writeToParcel.
     * The four reads that follow must keep the order and types of the four writes, or policyStart
     * and policyEnd would be filled from the wrong bytes.
     */
    protected PolicySosProfileModel(Parcel in) {
        this.baseMap(in);
        this.policyStatus = in.readString();
        this.policyStart = in.readLong();
        this.policyEnd = in.readLong();
        this.activeAssistanceUuid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.policyStatus);
        dest.writeLong(this.policyStart);
        dest.writeLong(this.policyEnd);
        dest.writeString(this.activeAssistanceUuid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PolicySosProfileModel> CREATOR = new Creator<PolicySosProfileModel>() {
        @Override
        public PolicySosProfileModel createFromParcel(Parcel in) {
            return new PolicySosProfileModel(in);
        }

        @Override
        public PolicySosProfileModel[] newArray(int size) {
            return new PolicySosProfileModel[size];
        }
    };

    public String getPolicyStatus() {
        return policyStatus;
    }

    public void setPolicyStatus(String policyStatus) {
        this.policyStatus = policyStatus;
    }

    public long getPolicyStart() {
        return policyStart;
    }

    public void setPolicyStart(long policyStart) {
        this.policyStart = policyStart;
    }

    public long getPolicyEnd() {
        return policyEnd;
    }

    public void setPolicyEnd(long policyEnd) {
        this.policyEnd = policyEnd;
    }

    public String getActiveAssistanceUuid() {
        return activeAssistanceUuid;
    }

    public void setActiveAssistanceUuid(String activeAssistanceUuid) {
        this.activeAssistanceUuid = activeAssistanceUuid;
    }
}
