/*
 * Holds a discount value and its period label, parsed by Gson from the value and label keys, and
 * parcels both after the base fields.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DiscountModel extends BaseModel {

  @SerializedName("value")
  protected double discountValue;

  @SerializedName("label")
  protected String discountPeriod;

  public double getDiscountValue() {
    return discountValue;
  }

  public void setDiscountValue(double discountValue) {
    this.discountValue = discountValue;
  }

  public String getDiscountPeriod() {
    return discountPeriod;
  }

  public void setDiscountPeriod(String discountPeriod) {
    this.discountPeriod = discountPeriod;
  }

  /**
   * Turns the fraction into a percentage in place, so 0.25 becomes 25.0. Each call multiplies
   * again, so a second call would give 2500.0.
   */
  public void processData() {
    this.discountValue = this.discountValue * 100;
  }

  /**
   * Writes the base fields, then the double, then the string, which is the order the Parcel
   * constructor reads back.
   */
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeDouble(discountValue);
    dest.writeString(discountPeriod);
  }

  public DiscountModel() {
  }

  protected DiscountModel(Parcel in) {
    baseMap(in);
    this.discountValue = in.readDouble();
    this.discountPeriod = in.readString();
  }

  public static final Parcelable.Creator<DiscountModel> CREATOR = new Parcelable.Creator<DiscountModel>() {
    @Override
    public DiscountModel createFromParcel(Parcel source) {
      return new DiscountModel(source);
    }

    @Override
    public DiscountModel[] newArray(int size) {
      return new DiscountModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

}
