/*
 * Wraps the brands list returned for brandsData, which Gson fills from the JSON key brands into
 * BrandModel entries.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandModelResponse extends BaseModel {

  @SerializedName("brands")
  protected List<BrandModel> brands;

  public List<BrandModel> getBrands() {
    return brands;
  }

  public void setBrands(List<BrandModel> brands) {
    this.brands = brands;
  }

}
