package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

/**
 * Clase controladora de información para el perfil SOS.
 */
public class InfoSosProfileModel extends BaseModel implements Parcelable {

  @SerializedName("type")
  String typeString;

  /**
   * Gson fills this from the JSON key "value".
   */
  String value;
  /**
   * Derived from typeString in processData; it is not written to the parcel, so after unparceling
   * it stays null until processData runs again.
   */
  Definitions.typeInfoSOSProfileData typeInfo;

  /**
   * Devuelve el valor.
   *
   * @return valor
   */
  public String getValue() {
    return value;
  }

  /**
   * Establece el valor.
   *
   * @param value valor
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Devuelve el tipo de información.
   *
   * @return tipo de información
   */
  public Definitions.typeInfoSOSProfileData getTypeInfo() {
    return typeInfo;
  }

  /**
   * Establece el tipo de información.
   *
   * @param type tipo de información
   */
  public void setType(Definitions.typeInfoSOSProfileData type) {
    this.typeInfo = type;
  }

  /**
   * Reads base fields, then typeString and value, matching writeToParcel.
   */
  protected InfoSosProfileModel(Parcel in) {
    baseMap(in);
    typeString = in.readString();
    value = in.readString();
  }

  public static final Creator<InfoSosProfileModel> CREATOR = new Creator<InfoSosProfileModel>() {
    @Override
    public InfoSosProfileModel createFromParcel(Parcel in) {
      return new InfoSosProfileModel(in);
    }

    @Override
    public InfoSosProfileModel[] newArray(int size) {
      return new InfoSosProfileModel[size];
    }
  };

  @Override
  public void writeToParcel(Parcel dest, int i) {
    super.writeToParcel(dest, i);
    dest.writeString(typeString);
    dest.writeString(value);
  }

  /**
   * Must run after parsing or unparceling before getTypeInfo returns a type.
   */
  public void processData() {
    UtilsManager utilsManager = new UtilsManager();
    typeInfo = utilsManager.typeInfoSOSProfileDataFromString(typeString);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
