/*
 * Empty subclass of BaseModel that adds no fields or methods.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models.Helpers;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;

public class TravelDataListModel extends BaseModel {
}
