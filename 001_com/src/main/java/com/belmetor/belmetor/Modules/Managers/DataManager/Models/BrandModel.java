/*
 * Holds a car brand with its image reference and carries it between Android components as a
 * Parcel.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BrandModel extends BaseModel {

  @SerializedName("img")
  protected String img;

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  public BrandModel() {

  }

  /**
   * Writes uuid, img, title and name in that order, and the Parcel constructor reads them back in
   * the same order, so any change must be made to both.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(uuid);
    dest.writeString(img);
    dest.writeString(title);
    dest.writeString(name);
  }

  private BrandModel(Parcel in) {
    this.uuid = in.readString();
    this.img = in.readString();
    this.title = in.readString();
    this.name = in.readString();
  }

  public static final Parcelable.Creator<BrandModel> CREATOR
      = new Parcelable.Creator<BrandModel>() {

    public BrandModel createFromParcel(Parcel in) {
      return new BrandModel(in);
    }

    public BrandModel[] newArray(int size) {
      return new BrandModel[size];
    }
  };

  public static Parcelable.Creator<BrandModel> getCreator() {
    return CREATOR;
  }

}
