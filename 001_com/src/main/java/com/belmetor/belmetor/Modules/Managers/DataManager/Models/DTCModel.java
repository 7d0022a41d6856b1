/*
 * Holds one group of diagnostic trouble codes with its type, long description and detail entries,
 * and derives a severity total and a health status from them. The total is cached in a field that
 * both processData and status overwrite, and it travels through the Parcel with the other fields.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Definitions.Definitions;

import java.util.List;

public class DTCModel extends BaseModel {

  @SerializedName("type")
  protected String type;

  @SerializedName("descriptionLong")
  protected String descriptionLong;

  @SerializedName("dtcs")
  protected List<DTCDetailModel> dtcs;

  /**
   * Not one of the annotated JSON fields; it holds whatever processData or status last computed.
   */
  protected int dtcSeverityTotalAmount;

  public String getDescriptionLong() {
    return descriptionLong;
  }

  public void setDescriptionLong(String descriptionLong) {
    this.descriptionLong = descriptionLong;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public List<DTCDetailModel> getDtcs() {
    return dtcs;
  }

  public void setDtcs(List<DTCDetailModel> dtcs) {
    this.dtcs = dtcs;
  }

  public DTCModel() {
  }

  /**
   * Sums the severities of all entries, e.g. severities 1, 0 and 3 give 4. No list gives 0.
   */
  public void processData() {
    int severityTotal = 0;
    if (dtcs != null) {
      for (DTCDetailModel dtcDetailModel : dtcs) {
        severityTotal += dtcDetailModel.getSeverity();
      }
    }
    this.dtcSeverityTotalAmount = severityTotal;
  }

  public int getDtcSeverityTotalAmount() {
    return dtcSeverityTotalAmount;
  }

  public void setDtcSeverityTotalAmount(int dtcSeverityTotalAmount) {
    this.dtcSeverityTotalAmount = dtcSeverityTotalAmount;
  }

  /**
   * Recomputes the total, then grades it: a null or empty list gives ok, entries whose severities
   * sum above 0 give danger, and entries that sum to 0 give warning. For example, severities 0 and
   * 0 give warning, while 0 and 2 give danger.
   */
  public Definitions.typeHealthVehicleStatus status() {
    Definitions.typeHealthVehicleStatus typeStatus = Definitions.typeHealthVehicleStatus.noTypeHealthVehicleStatus;
    this.dtcSeverityTotalAmount = 0;
    if (dtcs != null && dtcs.size() > 0) {
      for (DTCDetailModel dtcDetailModel : dtcs) {
        this.dtcSeverityTotalAmount += dtcDetailModel.getSeverity();
      }
      if (this.dtcSeverityTotalAmount > 0) {
        typeStatus = Definitions.typeHealthVehicleStatus.danger;
      } else {
        typeStatus = Definitions.typeHealthVehicleStatus.warning;
      }
    } else {
      typeStatus = Definitions.typeHealthVehicleStatus.ok;
    }
    return typeStatus;
  }

  /**
   * Base fields come first, then this class's fields, and the Parcel constructor reads them in
   * this same order.
   */
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(descriptionLong);
    dest.writeString(type);
    dest.writeTypedList(dtcs);
    dest.writeInt(dtcSeverityTotalAmount);
  }

  protected DTCModel(Parcel in) {
    baseMap(in);
    this.descriptionLong = in.readString();
    this.type = in.readString();
    // Needs DTCDetailModel.CREATOR because writeTypedList stores the entries without their class
    // names.
    this.dtcs = in.createTypedArrayList(DTCDetailModel.CREATOR);
    this.dtcSeverityTotalAmount = in.readInt();
  }

  public static final Parcelable.Creator<DTCModel> CREATOR = new Parcelable.Creator<DTCModel>() {
    @Override
    public DTCModel createFromParcel(Parcel source) {
      return new DTCModel(source);
    }

    @Override
    public DTCModel[] newArray(int size) {
      return new DTCModel[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

}
