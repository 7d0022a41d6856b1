/*
 * One variable behind a score: a points type name and its numeric type, current, maximum, given
 * and used points, a label, a unit, a total and a list of intervals. processData floors the point
 * values, derives type from pointsType and processes each interval. checkData separately adjusts
 * givenPoints so that maximum plus given minus used equals points. The Parcelable fields are
 * written and read in one matching order, with the intervals last.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import java.util.ArrayList;
import java.util.List;

public class ScoreVariableModel extends BaseModel {
  //CLASS VARS
  protected String pointsType;
  protected double points;
  protected double maxPoints;
  protected String pointsLabel;
  protected double givenPoints;
  protected String unitType;
  protected int type;
  protected double usedPoints;

  /**
   * Filled from the JSON key "intervals"; it starts as an empty list.
   */
  @SerializedName("intervals")
  protected List<ScoreIntervalModel> scoreIntervals = new ArrayList<ScoreIntervalModel>();

  //CLASS ACTIONS

  public String getPointsType() {
    return pointsType;
  }

  public void setPointsType(String pointsType) {
    this.pointsType = pointsType;
  }

  public double getPoints() {
    return points;
  }

  public void setPoints(double points) {
    this.points = points;
  }

  public double getMaxPoints() {
    return maxPoints;
  }

  public void setMaxPoints(double maxPoints) {
    this.maxPoints = maxPoints;
  }

  public String getPointsLabel() {
    return pointsLabel;
  }

  public void setPointsLabel(String pointsLabel) {
    this.pointsLabel = pointsLabel;
  }

  public double getGivenPoints() {
    return givenPoints;
  }

  public void setGivenPoints(double givenPoints) {
    this.givenPoints = givenPoints;
  }

  public String getUnitType() {
    return unitType;
  }

  public void setUnitType(String unitType) {
    this.unitType = unitType;
  }

  public List<ScoreIntervalModel> getScoreIntervals() {
    return scoreIntervals;
  }

  public void setScoreIntervals(List<ScoreIntervalModel> scoreIntervals) {
    this.scoreIntervals = scoreIntervals;
  }

  /**
   * Neither processData nor checkData sets this; only the setter and the Parcel constructor assign
   * it.
   */
  protected double total;

  public double getTotal() {
    return total;
  }

  public void setTotal(double total) {
    this.total = total;
  }

  public double getUsedPoints() {
    return usedPoints;
  }

  public void setUsedPoints(double usedPoints) {
    this.usedPoints = usedPoints;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  // Create parcelable

  public ScoreVariableModel() {
  }

  /**
   * Read order matches writeToParcel: base fields, then pointsType through type, then the
   * intervals.
   */
  protected ScoreVariableModel(Parcel in) {
    baseMap(in);
    this.pointsType = in.readString();
    this.points = in.readDouble();
    this.maxPoints = in.readDouble();
    this.pointsLabel = in.readString();
    this.givenPoints = in.readDouble();
    this.usedPoints = in.readDouble();
    this.total = in.readDouble();
    this.unitType = in.readString();
    this.type = in.readInt();
    this.scoreIntervals = in.createTypedArrayList(ScoreIntervalModel.CREATOR);
  }

  public void processData(){
    // Math.floor rounds toward negative infinity: 7.8 becomes 7.0 and -1.2 becomes -2.0.
    points = Math.floor(points);
    usedPoints = Math.floor(usedPoints);
    givenPoints = Math.floor(givenPoints);

    UtilsManager utils = new UtilsManager();
    // Maps the pointsType string to an int code through UtilsManager.
    type = utils.typeVariableScoreFromString(pointsType).getValue();

    // Precondition: scoreIntervals must be non-null. It starts as an empty list, but the setter or
    // the Parcel constructor can leave it null.
    for (ScoreIntervalModel scInterval : scoreIntervals) {
      scInterval.processData();
    }
  }

  public void checkData(){
    // When the computed remaining points are within range but differ from points, adjust givenPoints to match
    double total = (this.maxPoints + this.givenPoints) - this.usedPoints;
    // Example: maxPoints 10, givenPoints 2 and usedPoints 5 give a total of 7. With points at 6,
    // givenPoints becomes 2 + (6 - 7) = 1, and recomputing gives 10 + 1 - 5 = 6. A total below 0
    // or above maxPoints changes nothing.
    if (total >= 0 && total <= this.maxPoints && total != this.points){
      this.givenPoints = this.givenPoints + (this.points - total);
    }
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.pointsType);
    dest.writeDouble(this.points);
    dest.writeDouble(this.maxPoints);
    dest.writeString(this.pointsLabel);
    dest.writeDouble(this.givenPoints);
    dest.writeDouble(this.usedPoints);
    dest.writeDouble(this.total);
    dest.writeString(this.unitType);
    dest.writeInt(this.type);
    // The intervals go last as a typed list, and the constructor rebuilds them with
    // ScoreIntervalModel.CREATOR.
    dest.writeTypedList(this.scoreIntervals);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ScoreVariableModel> CREATOR = new Parcelable.Creator<ScoreVariableModel>() {
    @Override
    public ScoreVariableModel createFromParcel(Parcel source) {
      return new ScoreVariableModel(source);
    }

    @Override
    public ScoreVariableModel[] newArray(int size) {
      return new ScoreVariableModel[size];
    }
  };
}
