/*
 * Holds a health area's color as three fractional components from JSON and converts them to one
 * Android color int.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HealthVehicleModel extends BaseModel implements Parcelable {

  @SerializedName("color")
  protected List<Float> color;

  protected int bgColor;

  protected HealthVehicleModel(Parcel in) {
    baseMap(in);
    this.bgColor = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(bgColor);
  }

  public static final Creator<HealthVehicleModel> CREATOR = new Creator<HealthVehicleModel>() {
    @Override
    public HealthVehicleModel createFromParcel(Parcel in) {
      return new HealthVehicleModel(in);
    }

    @Override
    public HealthVehicleModel[] newArray(int size) {
      return new HealthVehicleModel[size];
    }
  };

  public List<Float> getColor() {
    return color;
  }

  public void setColor(List<Float> color) {
    this.color = color;
  }

  /**
   * Scales each of the first three components from a 0 to 1 fraction to 0 to 255 and truncates, so
   * [1.0, 0.5, 0.0] gives rgb(255, 127, 0). The list is then cleared, so a repeat call keeps the
   * stored color. A list with fewer than three entries throws IndexOutOfBoundsException.
   */
  public void processData() {
    if (this.color != null) {
      bgColor =
          Color.rgb((int) (color.get(0) * 255), (int) (color.get(1) * 255), (int) (color.get(2) * 255));
      this.color = null;
    }
  }

  public int getBgColor() {
    return bgColor;
  }

  public void setBgColor(int bgColor) {
    this.bgColor = bgColor;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
