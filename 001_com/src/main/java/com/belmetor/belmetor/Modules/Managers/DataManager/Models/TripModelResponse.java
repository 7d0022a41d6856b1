package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

/**
 * Answer of the trips request: the "trips" list of the main data, read through getTrips.
 */
public class TripModelResponse extends MainModel {
}
