/*
 * Declares no members of its own beyond what BaseModel provides.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

public class SessionModel extends BaseModel {
	
}
