/*
 * Groups a list of scores, an average score, a community score and a period discount. processData
 * prepares the list and the discount after parsing.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoreInfoDataModel extends BaseModel {

  //CLASS VARS
  List<ScoreModel> scores;
  protected ScoreModel averageScore;
  protected ScoreModel communityScore;

  @SerializedName("periodDiscount")
  protected DiscountModel discount;

  //CLASS ACTIONS

  public List<ScoreModel> getScores() {
    return scores;
  }

  public ScoreModel getAverageScore() {
    return averageScore;
  }

  public ScoreModel getCommunityScore() {
    return communityScore;
  }

  public DiscountModel getDiscount() {
    return discount;
  }

  public void setDiscount(DiscountModel discount) {
    this.discount = discount;
  }

  /**
   * Null-safe: it skips a null list or discount. averageScore and communityScore are left as they
   * are.
   */
  public void processData(){
    if(scores != null){
      for(ScoreModel model : scores){
        model.processData();
      }
    }

    if(discount != null){
      discount.processData();
    }
  }
}
