/*
 * Wraps the models list of a brand response, which ModelFactory builds for both brand-model
 * request kinds.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrandModelModelResponse extends BaseModel {

  @SerializedName("models")
  protected List<BrandModelModel> models;

  public List<BrandModelModel> getModels() {
    return models;
  }

  public void setModels(List<BrandModelModel> models) {
    this.models = models;
  }

}
