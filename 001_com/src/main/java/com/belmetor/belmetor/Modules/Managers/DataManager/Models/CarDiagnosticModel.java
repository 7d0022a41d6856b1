/*
 * Holds a vehicle's diagnostic trouble code groups, parsed by Gson from the dtcs key, plus an
 * updated value read as a long. Calling processData after parsing lets each group cache its
 * severity total.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarDiagnosticModel extends BaseModel {

  @SerializedName("updated")
  protected long updated;

  @SerializedName("dtcs")
  protected List<DTCModel> dtcTypes;

  public List<DTCModel> getDtcTypes() {
    return dtcTypes;
  }

  public void setDtcTypes(List<DTCModel> dtcTypes) {
    this.dtcTypes = dtcTypes;
  }

  public long getUpdated() {
    return updated;
  }

  public void setUpdated(long updated) {
    this.updated = updated;
  }

  /**
   * Runs every group's processData so each caches its severity total. No group list changes
   * nothing.
   */
  public void processData() {
    if (dtcTypes != null) {
      for (DTCModel dtcModel : dtcTypes) {
        dtcModel.processData();
      }
    }
  }

}
