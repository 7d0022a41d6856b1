/*
 * Adds one package-private title string to BaseModel, with no accessors.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

public class SettingModel extends BaseModel {

  //CLASS VARS
  String title;
	
}
