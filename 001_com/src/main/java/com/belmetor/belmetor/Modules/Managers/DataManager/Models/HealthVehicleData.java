/*
 * Groups four health areas of a vehicle (driving, engine, safety and services), each a
 * HealthVehicleModel, and parcels them as nested Parcelables after the base fields.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthVehicleData extends BaseModel implements Parcelable {

  protected HealthVehicleModel driving;
  protected HealthVehicleModel engine;
  protected HealthVehicleModel safety;
  protected HealthVehicleModel services;

  public HealthVehicleModel getDriving() {
    return driving;
  }

  public HealthVehicleModel getEngine() {
    return engine;
  }

  public HealthVehicleModel getSafety() {
    return safety;
  }

  public HealthVehicleModel getServices() {
    return services;
  }

  /**
   * Converts each area's color list to a packed color int. All four areas must be set, since a
   * null one throws NullPointerException here.
   */
  public void processData() {
    driving.processData();
    engine.processData();
    safety.processData();
    services.processData();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // writeParcelable stores the class name with each area, so the constructor reads them back in
    // this order with HealthVehicleModel's class loader.
    dest.writeParcelable(driving, flags);
    dest.writeParcelable(engine, flags);
    dest.writeParcelable(safety, flags);
    dest.writeParcelable(services, flags);
  }

  protected HealthVehicleData(Parcel in) {
    baseMap(in);
    driving = in.readParcelable(HealthVehicleModel.class.getClassLoader());
    engine = in.readParcelable(HealthVehicleModel.class.getClassLoader());
    safety = in.readParcelable(HealthVehicleModel.class.getClassLoader());
    services = in.readParcelable(HealthVehicleModel.class.getClassLoader());
  }

  public static final Creator<HealthVehicleData> CREATOR = new Creator<HealthVehicleData>() {
    @Override
    public HealthVehicleData createFromParcel(Parcel in) {
      return new HealthVehicleData(in);
    }

    @Override
    public HealthVehicleData[] newArray(int size) {
      return new HealthVehicleData[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }
}
