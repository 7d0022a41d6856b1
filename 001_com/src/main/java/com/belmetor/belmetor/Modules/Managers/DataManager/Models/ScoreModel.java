/*
 * Holds one score: the amount, message texts and icon, a penalty name with its numeric value,
 * maximum points, a day, the variables behind the score and a discount. After Gson parsing,
 * processData derives penaltyValue, falls back to the "value" field for the amount, processes each
 * variable and the discount, then hands the whole score to UtilsManager for rounding. Parcelable
 * writes and reads the fields in one matching order.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import java.util.ArrayList;
import java.util.List;

public class ScoreModel extends BaseModel {

  //CLASS VARS
  @SerializedName("score")
  protected float amount;

  @SerializedName("updatedAt")
  protected float updatedAt;

  protected String messageTitle;
  protected String messageText;
  protected String messageIcon;
  protected String penalty;
  protected int penaltyValue;

  @SerializedName("maxPoints")
  protected float maxPoints;
  protected long day;

  /**
   * Filled from the JSON key "value". processData is its only reader here, and it is not among the
   * parceled fields.
   */
  @SerializedName("value")
  protected float scoreValue;

  /**
   * Starts as an empty list, so processData's loop works on a freshly built instance. The Parcel
   * constructor can set it to null, and the loop's null check covers that case.
   */
  protected List<ScoreVariableModel> variables = new ArrayList<>();
  protected DiscountModel discount = new DiscountModel();


  //CLASS ACTIONS

  public float getMaxPoints() {
    return maxPoints;
  }

  public void setMaxPoints(float maxPoints) {
    this.maxPoints = maxPoints;
  }

  public float getAmount() {
    return amount;
  }

  /**
   * Takes an int and widens it to float.
   */
  public void setAmount(int score) {
    this.amount = score;
  }

  public float getUpdatedAt() {
    return updatedAt;
  }

  public void setUpdatedAt(float updatedAt) {
    this.updatedAt = updatedAt;
  }

  public String getMessageTitle() {
    return messageTitle;
  }

  public String getMessageText() {
    return messageText;
  }

  public String getMessageIcon() {
    return messageIcon;
  }

  public List<ScoreVariableModel> getVariables() {
    return variables;
  }

  public String getPenalty() {
    return penalty;
  }

  public void setPenalty(String penalty) {
    this.penalty = penalty;
  }

  public int getPenaltyValue() {
    return penaltyValue;
  }

  public void setPenaltyValue(int penaltyValue) {
    this.penaltyValue = penaltyValue;
  }

  public long getDay() {
    return day;
  }

  public void setDay(long day) {
    this.day = day;
  }

  // Create parcelable

  public ScoreModel() {
  }

  /**
   * Reads in the order writeToParcel writes: base fields, amount, updatedAt, three message
   * strings, penalty, variables, discount, day, penaltyValue, maxPoints.
   */
  protected ScoreModel(Parcel in) {
    baseMap(in);
    this.amount = in.readFloat();
    this.updatedAt = in.readFloat();
    this.messageTitle = in.readString();
    this.messageText = in.readString();
    this.messageIcon = in.readString();
    this.penalty = in.readString();
    this.variables = in.createTypedArrayList(ScoreVariableModel.CREATOR);
    this.discount = in.readParcelable(DiscountModel.class.getClassLoader());
    this.day = in.readLong();
    this.penaltyValue = in.readInt();
    this.maxPoints = in.readFloat();
  }

  public DiscountModel getDiscount() {
    return discount;
  }

  public void setDiscount(DiscountModel discount) {
    this.discount = discount;
  }

  public void processData(){
    UtilsManager utils = new UtilsManager();
    // Maps the penalty string to a type through UtilsManager and keeps that type's int value.
    penaltyValue = utils.typePenaltyFromString(penalty).getValue();
    
    // amount is filled from the JSON key "score". It falls back only when it is zero: a score of 0
    // with a value of 72.5 gives an amount of 72.5. A non-zero amount is kept even when value
    // differs.
    if(scoreValue != amount && amount == 0){
      amount = scoreValue;
    }

    if(variables != null){
      for(ScoreVariableModel model : variables){
        model.processData();
      }
    }

    if(discount != null){
      discount.processData();
    }

    // Runs last, after the fallback and the child processing, so it sees the final amount.
    UtilsManager.roundPointsAndDataForScore(this);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeFloat(this.amount);
    dest.writeFloat(this.updatedAt);
    dest.writeString(this.messageTitle);
    dest.writeString(this.messageText);
    dest.writeString(this.messageIcon);
    dest.writeString(this.penalty);
    dest.writeTypedList(this.variables);
    dest.writeParcelable(this.discount, flags);
    dest.writeLong(this.day);
    dest.writeInt(this.penaltyValue);
    dest.writeFloat(this.maxPoints);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<ScoreModel> CREATOR = new Parcelable.Creator<ScoreModel>() {
    @Override
    public ScoreModel createFromParcel(Parcel source) {
      return new ScoreModel(source);
    }

    @Override
    public ScoreModel[] newArray(int size) {
      return new ScoreModel[size];
    }
  };
}
