/*
 * Holds an SOS profile: patent and phone strings, a typeSOSProfileData value, a policy, lists of
 * info and contact items, the active assistance id and a demo flag. processData forwards to every
 * info item. nonActiveMessage turns the policy's status and dates into a message saying why
 * roadside assistance is not available, or null when nothing applies. The Parcel constructor reads
 * the fields back in the order writeToParcel writes them, with the enum stored as an int and the
 * flag as a byte.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Definitions.Definitions;

import java.util.Date;
import java.util.List;

public class SOSProfileModel  extends BaseModel implements Parcelable{
  //CLASS VARS

  String patent;
  String phone;
  Definitions.typeSOSProfileData type;
  PolicySosProfileModel policy;
  protected List<InfoSosProfileModel> info;
  protected List<ContactProfileModel> contactSOS;
  /**
   * Gson fills this field from the JSON key "assistanceUuid", not from the field name.
   */
  @SerializedName("assistanceUuid")
  String activeAssistanceUuid;
  boolean sosDemo;

  //CLASS ACTIONS

  public boolean isSosDemo() {
    return sosDemo;
  }

  public void setSosDemo(boolean sosDemo) {
    this.sosDemo = sosDemo;
  }

  public List<ContactProfileModel> getContactSOS() {
    return contactSOS;
  }

  public void setContactSOS(List<ContactProfileModel> contactSOS) {
    this.contactSOS = contactSOS;
  }

  // Create parcelable

  protected SOSProfileModel(Parcel in) {
    baseMap(in);
    this.patent = in.readString();
    this.phone = in.readString();
    int tmpType = in.readInt();
    // Reverses the ordinal encoding used in writeToParcel: -1 restores null and any other value
    // indexes values(). Reordering the enum constants changes which constant a given int maps to.
    this.type = tmpType == -1 ? null : Definitions.typeSOSProfileData.values()[tmpType];
    this.policy = in.readParcelable(PolicySosProfileModel.class.getClassLoader());
    this.info = in.createTypedArrayList(InfoSosProfileModel.CREATOR);
    this.contactSOS = in.createTypedArrayList(ContactProfileModel.CREATOR);
    this.activeAssistanceUuid = in.readString();
    // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
    this.sosDemo = in.readByte() != 0;
  }

  public static final Creator<SOSProfileModel> CREATOR = new Creator<SOSProfileModel>() {
    @Override
    public SOSProfileModel createFromParcel(Parcel in) {
      return new SOSProfileModel(in);
    }

    @Override
    public SOSProfileModel[] newArray(int size) {
      return new SOSProfileModel[size];
    }
  };

  public String getPatent() {
    return patent;
  }

  public void setPatent(String patent) {
    this.patent = patent;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public Definitions.typeSOSProfileData getType() {
    return type;
  }

  public void setType(Definitions.typeSOSProfileData type) {
    this.type = type;
  }

  public PolicySosProfileModel getPolicy() {
    return policy;
  }

  public void setPolicy(PolicySosProfileModel policy) {
    this.policy = policy;
  }

  public List<InfoSosProfileModel> getInfo() {
    return info;
  }

  public void setInfo(List<InfoSosProfileModel> info) {
    this.info = info;
  }

  /**
   * Precondition: info must be non-null, since the loop dereferences it; an empty list does
   * nothing. Each item runs its own processData.
   */
  public void processData(){
    for (InfoSosProfileModel info : info) {
      info.processData();
    }
  }

  /**
   * Returns the first reason that applies, or null. With no policy or a null status it returns
   * null without checking dates. Status is checked before dates, so a "finished" policy whose
   * start is in the future reports finished. The status match ignores case, so "INACTIVE" also
   * matches.
   */
  public String nonActiveMessage(){
    // check if there is a plan
    if (policy != null && policy.getPolicyStatus() != null) {

      // check status
      if (policy.getPolicyStatus().equalsIgnoreCase("inactive")) {
        return "Roadside assistance policy status is " + "inactive";
      } else if (policy.getPolicyStatus().equalsIgnoreCase("finished")) {
        return "Roadside assistance policy status is " + "finished";
      }

      // Milliseconds since the epoch from Date.getTime, compared directly with the policy start
      // and end. Both comparisons are strict, so a start or end equal to now counts as active.
      // Example: a start one hour after now returns "has not started".
      long todayDate = new Date().getTime();

      // check start date
      if (policy.getPolicyStart() > todayDate) {
        return "Roadside assistance policy has not started";
      }

      // check end date
      if (policy.getPolicyEnd() < todayDate) {
        return "Roadside assistance policy has ended";
      }
    }
    return null;
  }

  public String getActiveAssistanceUuid() {
    return activeAssistanceUuid;
  }

  public void setActiveAssistanceUuid(String activeAssistanceUuid) {
    this.activeAssistanceUuid = activeAssistanceUuid;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  // Write
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order here must mirror the Parcel constructor: base fields, two strings, the type int,
    // the policy, two typed lists, the uuid and the demo byte.
    super.writeToParcel(dest, flags);
    dest.writeString(this.patent);
    dest.writeString(this.phone);
    // The type is stored as its ordinal, with -1 for null.
    dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    dest.writeParcelable(this.policy, flags);
    // writeTypedList writes a null list as null, and createTypedArrayList reads it back as null.
    dest.writeTypedList(this.info);
    dest.writeTypedList(this.contactSOS);
    dest.writeString(this.activeAssistanceUuid);
    dest.writeByte((byte) (sosDemo ? 1 : 0));
  }
}
