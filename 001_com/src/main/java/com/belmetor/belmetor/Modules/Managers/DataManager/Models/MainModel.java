/*
 * Root of a parsed response that groups the profile, friends, rewards, vehicles, trips, rate,
 * versions and metrics sections. Fields marked with SerializedName are bound to the JSON key given
 * in their annotation. processData treats each section it walks as optional and lets each one
 * derive its own fields. It also hands the profile's time-zone offset down to every trip.
 * udpateProfileWithJSONProfile patches an existing profile in place from a JSON object.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class MainModel extends BaseModel {

    @SerializedName("friends")
    protected List<FriendModel> friends;

    protected AppRateModel rate;

    @SerializedName("rewards")
    protected RewardModel rewards;

    @SerializedName("profile")
    protected ProfileModel profile;

    @SerializedName("vehicles")
    protected List<VehicleModel> vehicles;

    @SerializedName("trips")
    protected List<TripModel> trips;

    protected VersionsModel versions;
    public VersionsModel getVersions() {
        return versions;
    }
    public void setVersions(VersionsModel versions) {
        this.versions = versions;
    }

    public AppRateModel getRate() {
        return rate;
    }

    public void setRate(AppRateModel rate) {
        this.rate = rate;
    }

    /**
     * Package-private and not walked by processData, so a caller that needs its derived fields
     * must run its processData separately.
     */
    PeformanceModelResponse metrics;

    public PeformanceModelResponse getMetrics() {
        return metrics;
    }
    public void setMetrics(PeformanceModelResponse metrics) {
        this.metrics = metrics;
    }

    public ProfileModel getProfile() {
        return profile;
    }

    public void setProfile(ProfileModel profile) {
        this.profile = profile;
    }

    public List<FriendModel> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendModel> friends) {
        this.friends = friends;
    }

    public RewardModel getRewards() {
        return rewards;
    }

    public void setRewards(RewardModel rewards) {
        this.rewards = rewards;
    }

    public List<VehicleModel> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<VehicleModel> vehicles) {
        this.vehicles = vehicles;
    }

    public List<TripModel> getTrips() {
        return trips;
    }

    public void setTrips(List<TripModel> trips) {
        this.trips = trips;
    }

    /**
     * Each section is skipped when null. The profile is processed first. Each trip then gets the
     * profile's time-zone offset, when there is a profile, before its own processData runs, so the
     * offset is already set when the trip derives its fields.
     */
    public void processData() {
        if(profile != null) {
            profile.processData();
        }

        if(trips != null) {
            for (TripModel tr: trips)  {
                if(profile != null) {
                    tr.setTzOffset(profile.getTzOffset());
                }
                tr.processData();
            }
        }

        if(vehicles != null) {
            for (VehicleModel vh : vehicles) {
                vh.processData();
            }
        }

        if(rewards != null) {
            rewards.processData();
        }
    }

    /**
     * Does nothing when either the profile or the JSON object is null, so it never creates a
     * profile. It only updates one that parsing or setProfile already set.
     */
    public void udpateProfileWithJSONProfile(JSONObject jsonObject){
        if(profile != null && jsonObject != null){
            profile.updateWithJSON(jsonObject);
        }
    }

}
