package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

/**
 * Answer of the vehicles request: the "vehicles" list of the main data, read through getVehicles.
 */
public class VehicleModelResponse extends MainModel {
}
