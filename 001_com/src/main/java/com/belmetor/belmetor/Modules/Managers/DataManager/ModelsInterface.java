/*
 * Declares a model's conversion into a JSONObject.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager;

import org.json.JSONObject;

public interface ModelsInterface {

    JSONObject jsonRepresentation();

}
