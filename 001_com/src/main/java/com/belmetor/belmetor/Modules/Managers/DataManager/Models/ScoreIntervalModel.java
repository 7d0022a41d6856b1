/*
 * One scoring interval, made of a label, a value and a points amount. It is Parcelable, and the
 * Parcel constructor reads the base fields, then intervalText, value and points, in the order
 * writeToParcel writes them.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreIntervalModel extends BaseModel {


  //CLASS VARS
  protected String intervalText;
  protected double value;
  protected double points;

  //CLASS ACTIONS

  public String getIntervalText() {
    return intervalText;
  }

  public void setIntervalText(String intervalText) {
    this.intervalText = intervalText;
  }

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public double getPoints() {
    return points;
  }

  public void setPoints(double points) {
    this.points = points;
  }

  // Create parcelable

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Base fields come first, to match baseMap in the Parcel constructor.
    super.writeToParcel(dest, flags);
    dest.writeString(this.intervalText);
    dest.writeDouble(this.value);
    dest.writeDouble(this.points);
  }

  public ScoreIntervalModel() {
  }

  protected ScoreIntervalModel(Parcel in) {
    baseMap(in);
    this.intervalText = in.readString();
    this.value = in.readDouble();
    this.points = in.readDouble();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * ScoreVariableModel's Parcel constructor uses this through createTypedArrayList to rebuild its
   * intervals list.
   */
  public static final Parcelable.Creator<ScoreIntervalModel> CREATOR = new Parcelable.Creator<ScoreIntervalModel>() {
    @Override
    public ScoreIntervalModel createFromParcel(Parcel source) {
      return new ScoreIntervalModel(source);
    }

    @Override
    public ScoreIntervalModel[] newArray(int size) {
      return new ScoreIntervalModel[size];
    }
  };

  /**
   * Changes no state; ScoreVariableModel.processData calls it for each interval.
   */
  public void processData(){

  }
}
