/*
 * Holds one travel point: latitude, longitude, speed, hard-brake and acceleration readings, a
 * time, an event type name and a time-zone offset. processData uses UtilsManager to derive a
 * formatted time string and an int event code from these. Both derived fields are parceled along
 * with the raw ones, so a copy rebuilt from a parcel keeps them without running processData again.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

public class TravelModel extends BaseModel {

  //CLASS VARS
  @SerializedName("lat")
  protected double lat;
  @SerializedName("lng")
  protected double lng;
  @SerializedName("speed")
  protected float speed;
  @SerializedName("hardBrake")
  protected double hardBrake;
  @SerializedName("acceleration")
  protected double acceleration;
  /**
   * Epoch milliseconds. A double keeps every millisecond, which a float, at about seven digits,
   * cannot.
   */
  @SerializedName("time")
  protected double time;
  @SerializedName("type")
  protected String type;
  /**
   * Set by processData from time and tzOffset; it stays null until processData runs or the setter
   * is used.
   */
  protected String timeString;
  /**
   * The int code for type, set by processData.
   */
  protected int currentType;
  protected long tzOffset;

  //CLASS ACTIONS

  public long getTzOffset() {
    return tzOffset;
  }

  public void setTzOffset(long tzOffset) {
    this.tzOffset = tzOffset;
  }

  public void processData(){
    UtilsManager utils = new UtilsManager();
    // The cast drops any fraction of a millisecond before formatting, so 1000.9 becomes 1000.
    timeString = utils.formatTripDate((long)time, tzOffset);
    // type is passed to UtilsManager as read, and the int value of the result is stored.
    currentType = utils.typeEventFromString(type).getValue();
  }

  // Create parcelable


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base fields come first, to match baseMap. The rest follow in the exact order the private
    // constructor reads them, with timeString and currentType between time and type.
    super.writeToParcel(dest, flags);
    dest.writeDouble(this.lat);
    dest.writeDouble(this.lng);
    dest.writeFloat(this.speed);
    dest.writeDouble(this.hardBrake);
    dest.writeDouble(this.acceleration);
    dest.writeDouble(this.time);
    dest.writeString(this.timeString);
    dest.writeInt(this.currentType);
    dest.writeString(this.type);
    dest.writeLong(this.tzOffset);
  }

  /**
   * This is the only constructor declared, and it is private, so callers outside the class cannot
   * write new TravelModel(). Parcel restores go through CREATOR.
   */
  private TravelModel(Parcel in) {
    baseMap(in);
    this.lat = in.readDouble();
    this.lng = in.readDouble();
    this.speed = in.readFloat();
    this.hardBrake = in.readDouble();
    this.acceleration = in.readDouble();
    this.time = in.readDouble();
    this.timeString = in.readString();
    this.currentType = in.readInt();
    this.type = in.readString();
    this.tzOffset = in.readLong();
  }

  /**
   * SOSOrderModel uses this through readParcelable, with TravelModel's class loader, to rebuild
   * loc and sourceLoc.
   */
  public static final Parcelable.Creator<TravelModel> CREATOR = new Parcelable.Creator<TravelModel>() {
    @Override
    public TravelModel createFromParcel(Parcel source) {
      return new TravelModel(source);
    }

    @Override
    public TravelModel[] newArray(int size) {
      return new TravelModel[size];
    }
  };

  public double getLat() {
    return lat;
  }

  public void setLat(double lat) {
    this.lat = lat;
  }

  public double getLng() {
    return lng;
  }

  public void setLng(double lng) {
    this.lng = lng;
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  public double getHardBrake() {
    return hardBrake;
  }

  public void setHardBrake(double hardBrake) {
    this.hardBrake = hardBrake;
  }

  public double getAcceleration() {
    return acceleration;
  }

  public void setAcceleration(double acceleration) {
    this.acceleration = acceleration;
  }

  public double getTime() {
    return time;
  }

  public void setTime(double time) {
    this.time = time;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getTimeString() {
    return timeString;
  }

  public void setTimeString(String timeString) {
    this.timeString = timeString;
  }

  public int getCurrentType() {
    return currentType;
  }

  public void setCurrentType(int currentType) {
    this.currentType = currentType;
  }
}
