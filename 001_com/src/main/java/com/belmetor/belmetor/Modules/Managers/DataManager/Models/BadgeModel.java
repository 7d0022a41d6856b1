package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

/**
 * A reward badge; carries only the BaseModel fields.
 */
public class BadgeModel extends BaseModel {
}
