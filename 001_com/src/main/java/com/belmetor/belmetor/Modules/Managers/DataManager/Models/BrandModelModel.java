/*
 * Holds one model of a car brand, with its brand and earliest year, and parcels it field by field.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BrandModelModel extends BaseModel {

  @SerializedName("brand")
  protected String brand;

  /**
   * Gson fills this from the JSON key min_year, and a missing key leaves it 0.
   */
  @SerializedName("min_year")
  protected int min_year;

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public int getMin_year() {
    return min_year;
  }

  public void setMin_year(int min_year) {
    this.min_year = min_year;
  }

  /**
   * The int min_year goes last, after the three strings. The Parcel constructor mirrors this exact
   * order, and a mismatch would shift every later value into the wrong field.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(uuid);
    dest.writeString(brand);
    dest.writeString(title);
    dest.writeString(name);
    dest.writeInt(min_year);
  }

  private BrandModelModel(Parcel in) {
    this.uuid = in.readString();
    this.brand = in.readString();
    this.title = in.readString();
    this.name = in.readString();
    this.min_year = in.readInt();
  }

  public static final Parcelable.Creator<BrandModelModel> CREATOR
      = new Parcelable.Creator<BrandModelModel>() {

    public BrandModelModel createFromParcel(Parcel in) {
      return new BrandModelModel(in);
    }

    public BrandModelModel[] newArray(int size) {
      return new BrandModelModel[size];
    }
  };

  public static Parcelable.Creator<BrandModelModel> getCreator() {
    return CREATOR;
  }

}
