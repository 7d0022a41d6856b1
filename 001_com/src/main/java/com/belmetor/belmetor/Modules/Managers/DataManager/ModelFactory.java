/*
 * Turns a parsed JSON response into the app's model objects with Gson. The first makeModelWithData
 * maps a Definitions.typeData value to a model class and a matching ArrayList type, then hands
 * both to the second overload. That overload turns the JSON back into text and parses it as a list
 * for a JSONArray or as one object for a JSONObject. Address and alert types skip parsing and
 * return their input as is. Each call builds a fresh Gson and keeps no state between calls.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BrandModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.CarDiagnosticModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ContactPointModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.MainModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.PeformanceModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.S3UploadModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.SOSProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.UserModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleLastUpdateModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModelResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelFactory {

  /**
   * Several request kinds share one model: the four login and register kinds all produce
   * UserModel. Types with no case keep BaseModel as the class and a null list type.
   */
  public Object makeModelWithData(Object data, Definitions.typeData dataType) {
    Class<?> modelClass = BaseModel.class;
    Type listType = null;
    switch (dataType) {
      case loginData:
      case loginFBData:
      case loginGoogleData:
      case registerData:
        modelClass = UserModel.class;
        // The empty anonymous subclass lets TypeToken capture the generic ArrayList<UserModel> at
        // run time. A plain class literal would lose the element type to erasure, and Gson would
        // build untyped maps instead of UserModel entries.
        listType = new TypeToken<ArrayList<UserModel>>() {
        }.getType();
        break;
      case mainData:
        modelClass = MainModel.class;
        listType = new TypeToken<ArrayList<MainModel>>() {
        }.getType();
        break;
      case travelsData:
        modelClass = TripModelResponse.class;
        listType = new TypeToken<ArrayList<TripModelResponse>>() {
        }.getType();
        break;
      case travelDetailData:
        modelClass = TripModel.class;
        listType = new TypeToken<ArrayList<TripModel>>() {
        }.getType();
        break;
      case vehiclesData:
        modelClass = VehicleModelResponse.class;
        listType = new TypeToken<ArrayList<VehicleModelResponse>>() {
        }.getType();
        break;
      case brandsData:
        modelClass = BrandModelResponse.class;
        listType = new TypeToken<ArrayList<BrandModelResponse>>() {
        }.getType();
        break;
      case brandsModelData:
      case brandsModelUserVehicleData:
        modelClass = BrandModelModelResponse.class;
        listType = new TypeToken<ArrayList<BrandModelModelResponse>>() {
        }.getType();
        break;
      case dtcsData:
        modelClass = CarDiagnosticModel.class;
        listType = new TypeToken<ArrayList<CarDiagnosticModel>>() {
        }.getType();
        break;
      case performanceData:
        modelClass = PeformanceModelResponse.class;
        listType = new TypeToken<ArrayList<PeformanceModelResponse>>() {
        }.getType();
        break;
      case sosTrackingData:
      case sosRacData:
        modelClass = SOSModel.class;
        listType = new TypeToken<ArrayList<SOSModel>>() {
        }.getType();
        break;
      case sosProfileData:
      case updateSosProfileData:
        modelClass = SOSProfileModel.class;
        listType = new TypeToken<ArrayList<SOSProfileModel>>() {
        }.getType();
        break;
      case scoresData:
        modelClass = ScoreModel.class;
        listType = new TypeToken<ArrayList<ScoreModel>>() {
        }.getType();
        break;
      case vehicleLastUpdateData:
      case vehicleLastUpdateExtendedData:
        modelClass = VehicleLastUpdateModel.class;
        listType = new TypeToken<ArrayList<VehicleLastUpdateModel>>() {
        }.getType();
        break;
      case uploadKeyData:
        modelClass = S3UploadModel.class;
        listType = new TypeToken<ArrayList<S3UploadModel>>() {
        }.getType();
        break;
      case contactpoints:
        modelClass = ContactPointModel.class;
        listType = new TypeToken<ArrayList<ContactPointModel>>() {
        }.getType();
        break;
      // These types clear modelClass, so the raw JSON value is handed back unparsed.
      case reverseAddressData:
      case searchAddressData:
      case alertsData:
      case sendAlertsData:
        modelClass = null;
        break;
      default:
        break;
    }
    // When modelClass is set, non-JSON data comes back as null, not as the original value.
    if (modelClass != null)
      data = makeModelWithData(data, modelClass, listType);
    return data;
  }

    /**
     * Picks the target by the runtime class of data: a JSONArray is parsed with typeOfT into an
     * ArrayList of models, and a JSONObject is parsed with type into a single model. For example,
     * a JSONArray of two trip objects under travelDetailData becomes an ArrayList holding two
     * TripModel instances. Any other kind of data, or a parse failure, leaves the result null, and
     * failures are only printed. A null data throws NullPointerException at the toString call,
     * before the try.
     */
    public Object makeModelWithData(Object data, Class<?> type, Type typeOfT) {
        // toString on the org.json types yields compact JSON text, which is what Gson reads.
        final String stringData = data.toString();
        Gson gson = new Gson();
        Object dataToReturn = null;
        try {
            if (data instanceof JSONArray){
                dataToReturn = gson.fromJson(stringData, typeOfT);
            } else if (data instanceof JSONObject) {
                dataToReturn = gson.fromJson(stringData, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataToReturn;
    }
}
