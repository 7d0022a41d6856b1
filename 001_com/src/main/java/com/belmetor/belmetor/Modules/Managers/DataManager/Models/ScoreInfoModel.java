/*
 * Wraps one ScoreInfoDataModel; processData forwards to it and does nothing when it is null.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

public class ScoreInfoModel extends BaseModel {

  //CLASS VARS
  protected ScoreInfoDataModel ubiScore;

  //CLASS ACTIONS

  public ScoreInfoDataModel getUbiScore() {
    return ubiScore;
  }


  public void processData(){
    if(ubiScore != null){
      ubiScore.processData();
    }
  }
}
