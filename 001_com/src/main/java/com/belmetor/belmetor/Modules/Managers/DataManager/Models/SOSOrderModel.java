/*
 * Holds one SOS order: status and id strings, a current and a source TravelModel location, an
 * evaluated flag, six long time values and an order type. Plain getters and setters read and write
 * each field. For Parcelable, writeToParcel writes the base fields and then every own field in one
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order. Adding or moving a field means changing both methods together.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class SOSOrderModel extends BaseModel {

  //CLASS VARS

  private String status;
  private String orderId;
  private TravelModel loc;
  private TravelModel sourceLoc;
  /**
   * Boxed so that null, meaning no value, stays distinct from false. It is parceled with
   * writeValue and readValue, which carry null through.
   */
  private Boolean evaluated;
  private long expectedDate;
  private long startDate;
  private long endDate;
  private long time;
  private long timeLeft;
  private long updated;
  private sosOrderTypeModel orderType;

  //CLASS ACTIONS

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public TravelModel getLoc() {
    return loc;
  }

  public void setLoc(TravelModel loc) {
    this.loc = loc;
  }

  public TravelModel getSourceLoc() {
    return sourceLoc;
  }

  public void setSourceLoc(TravelModel sourceLoc) {
    this.sourceLoc = sourceLoc;
  }

  public Boolean getEvaluated() {
    return evaluated;
  }

  public void setEvaluated(Boolean evaluated) {
    this.evaluated = evaluated;
  }

  public long getExpectedDate() {
    return expectedDate;
  }

  public void setExpectedDate(long expectedDate) {
    this.expectedDate = expectedDate;
  }

  public long getStartDate() {
    return startDate;
  }

  public void setStartDate(long startDate) {
    this.startDate = startDate;
  }

  public long getEndDate() {
    return endDate;
  }

  public void setEndDate(long endDate) {
    this.endDate = endDate;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public long getTimeLeft() {
    return timeLeft;
  }

  public void setTimeLeft(long timeLeft) {
    this.timeLeft = timeLeft;
  }

  public long getUpdated() {
    return updated;
  }

  public void setUpdated(long updated) {
    this.updated = updated;
  }

  public sosOrderTypeModel getOrderType() {
    return orderType;
  }

  public void setOrderType(sosOrderTypeModel orderType) {
    this.orderType = orderType;
  }

  // Create parcelable

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base fields go first because the Parcel constructor reads them first with baseMap, so this
    // call must stay at the top.
    super.writeToParcel(dest, flags);
    dest.writeString(this.status);
    dest.writeString(this.orderId);
    // writeParcelable records the class name with the object, so a null location is written and
    // read back as null.
    dest.writeParcelable(this.loc, flags);
    dest.writeParcelable(this.sourceLoc, flags);
    dest.writeValue(this.evaluated);
    dest.writeLong(this.expectedDate);
    dest.writeLong(this.startDate);
    dest.writeLong(this.endDate);
    dest.writeLong(this.time);
    dest.writeLong(this.timeLeft);
    dest.writeLong(this.updated);
    dest.writeParcelable(this.orderType, flags);
  }

  public SOSOrderModel() {
  }

  /**
   * Each read must match the write at the same position in writeToParcel: two strings, two
   * TravelModel parcelables, the Boolean, six longs, then the order type. A swapped pair such as
   * startDate and endDate would still read without error but each would hold the other's value.
   */
  protected SOSOrderModel(Parcel in) {
    baseMap(in);
    this.status = in.readString();
    this.orderId = in.readString();
    this.loc = in.readParcelable(TravelModel.class.getClassLoader());
    this.sourceLoc = in.readParcelable(TravelModel.class.getClassLoader());
    // readValue returns an Object, hence the cast.
    this.evaluated = (Boolean) in.readValue(Boolean.class.getClassLoader());
    this.expectedDate = in.readLong();
    this.startDate = in.readLong();
    this.endDate = in.readLong();
    this.time = in.readLong();
    this.timeLeft = in.readLong();
    this.updated = in.readLong();
    this.orderType = in.readParcelable(sosOrderTypeModel.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The Android framework finds this static field by name when it rebuilds an SOSOrderModel from a
   * parcel.
   */
  public static final Parcelable.Creator<SOSOrderModel> CREATOR = new Parcelable.Creator<SOSOrderModel>() {
    @Override
    public SOSOrderModel createFromParcel(Parcel source) {
      return new SOSOrderModel(source);
    }

    @Override
    public SOSOrderModel[] newArray(int size) {
      return new SOSOrderModel[size];
    }
  };
}
