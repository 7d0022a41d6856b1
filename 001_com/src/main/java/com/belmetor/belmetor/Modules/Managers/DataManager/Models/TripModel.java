/*
 * Represents one recorded trip. Gson fills the raw timestamps, travel entries, distance and speed
 * figures, and scores; processData then derives display strings, durations and event counts from
 * them. processData needs travel and tzOffset set first, and it also configures and processes each
 * TravelModel in the list. Raw and derived fields, including the nested travel list and scores, go
 * through a Parcel in one fixed order shared by writeToParcel and the Parcel constructor. A
 * parcelled copy therefore keeps the derived values without calling processData again.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;

import java.util.Date;
import java.util.List;

public class TripModel extends BaseModel {

    @SerializedName("vehicle")
    protected String vehicle;
    @SerializedName("started")
    protected long started;
    @SerializedName("ended")
    protected long ended;
    @SerializedName("travel")
    protected List<TravelModel> travel;
    @SerializedName("acceleration")
    protected double acceleration;
    @SerializedName("brakes")
    protected double brakes;
    @SerializedName("distance")
    protected double distance;
    @SerializedName("speedAvg")
    protected double speedAvg;
    @SerializedName("speedMax")
    protected double speedMax;
    @SerializedName("scores")
    protected TravelScoreModel scores;
    /**
     * processData forwards this offset to each date formatter and to every TravelModel, so set it
     * before calling processData.
     */
    protected long tzOffset;
    /**
     * These derived fields stay null or zero until processData fills them, unless they were
     * restored from a Parcel.
     */
    protected String startedString;
    protected String endedString;
    protected String elapsedTimeString;
    protected String tripDayString;
    protected int elapsedDays;
    protected int minutes;
    protected int hours;

    public double getBrakes() {
        return brakes;
    }
    public void setBrakes(double brakes) {
        this.brakes = brakes;
    }

    public long getTzOffset() {
        return tzOffset;
    }
    public void setTzOffset(long tzOffset) {
        this.tzOffset = tzOffset;
    }

    public String getElapsedTimeString () {
        return elapsedTimeString;
    }
    public void setElapsedTimeString(String elapsedTimeString) {
        this.elapsedTimeString = elapsedTimeString;
    }

    public int getMinutes() {
        return minutes;
    }
    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getHours () {
        return hours;
    }
    public void setHours(int hours) {
        this.hours = hours;
    }

    public void processData() {
        UtilsManager utilsManager = new UtilsManager();
        startedString = utilsManager.formatTripDate(started, tzOffset);
        endedString = utilsManager.formatTripDate(ended, tzOffset);
        tripDayString = utilsManager.formatTripDateDayMonth(started, tzOffset);

        Date startedDate = new Date(started);
        Date endedDate = new Date(ended);
        // Counts days from the trip's end to the moment processData runs, so the value depends on
        // when it is called. minutes and hours below are measured from start to end instead.
        elapsedDays = utilsManager.daysBetweenDates(endedDate, new Date());
        minutes = utilsManager.minutesBetweenDates(startedDate, endedDate);
        hours = utilsManager.hoursBetweenDates(startedDate, endedDate);

        /** Count all accel and brake events */
        double accelEventsNum = 0;
        double brakeEventsNum = 0;
        // Each entry gets the trip's offset and runs its own processData before its current type
        // is read and compared with the accel and brake event values. Entries of any other type
        // are skipped. For example, types accel, brake, accel, other give accelEventsNum 2 and
        // brakeEventsNum 1.
        for (TravelModel t: travel) {
            t.setTzOffset(tzOffset);
            t.processData();
            if (t.getCurrentType()==Definitions.typeEvent.accelEvent.getValue()) {
                accelEventsNum++;
            } else if (t.getCurrentType()==Definitions.typeEvent.brakeEvent.getValue()) {
                brakeEventsNum++;
            }
        }
        // Replaces whatever acceleration and brakes values Gson parsed, so after processData both
        // fields hold event counts stored as doubles.
        this.acceleration = accelEventsNum;
        this.brakes = brakeEventsNum;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public long getStarted() {
        return started;
    }

    public void setStarted(long started) {
        this.started = started;
    }

    public long getEnded() {
        return ended;
    }

    public void setEnded(long ended) {
        this.ended = ended;
    }

    public List<TravelModel> getTravel() {
        return travel;
    }

    public void setTravel(List<TravelModel> travel) {
        this.travel = travel;
    }

    public double getAcceleration() {
        return acceleration;
    }

    public void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getSpeedAvg() {
        return speedAvg;
    }

    public void setSpeedAvg(double speedAvg) {
        this.speedAvg = speedAvg;
    }

    public double getSpeedMax() {
        return speedMax;
    }

    public void setSpeedMax(double speedMax) {
        this.speedMax = speedMax;
    }

    public TravelScoreModel getScores() {
        return scores;
    }

    public void setScores(TravelScoreModel scores) {
        this.scores = scores;
    }

    public String getStartedString() {
        return startedString;
    }

    public void setStartedString(String startedString) {
        this.startedString = startedString;
    }

    public String getEndedString() {
        return endedString;
    }

    public void setEndedString(String endedString) {
        this.endedString = endedString;
    }

    public String getTripDayString() {
        return tripDayString;
    }

    public void setTripDayString(String tripDayString) {
        this.tripDayString = tripDayString;
    }

    public TripModel() {
    }

    public int getElapsedDays() {
        return elapsedDays;
    }

    public void setElapsedDays(int elapsedDays) {
        this.elapsedDays = elapsedDays;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.vehicle);
        dest.writeLong(this.started);
        dest.writeLong(this.ended);
        // writeTypedList stores the entries without class names, so the constructor must read them
        // at this same position with createTypedArrayList and TravelModel.CREATOR.
        dest.writeTypedList(this.travel);
        dest.writeDouble(this.acceleration);
        dest.writeDouble(this.brakes);
        dest.writeDouble(this.distance);
        dest.writeDouble(this.speedAvg);
        dest.writeDouble(this.speedMax);
        dest.writeParcelable(this.scores, flags);
        // Derived values are parcelled too, so a copy rebuilt from the Parcel shows the same
        // strings and durations without rerunning processData.
        dest.writeLong(this.tzOffset);
        dest.writeString(this.startedString);
        dest.writeString(this.endedString);
        dest.writeString(this.elapsedTimeString);
        dest.writeString(this.tripDayString);
        dest.writeInt(this.elapsedDays);
        dest.writeInt(this.minutes);
        dest.writeInt(this.hours);
    }

    protected TripModel(Parcel in) {
        this.baseMap(in);
        this.vehicle = in.readString();
        this.started = in.readLong();
        this.ended = in.readLong();
        this.travel = in.createTypedArrayList(TravelModel.CREATOR);
        this.acceleration = in.readDouble();
        this.brakes = in.readDouble();
        this.distance = in.readDouble();
        this.speedAvg = in.readDouble();
        this.speedMax = in.readDouble();
        // Read with TravelScoreModel's class loader so its nested CREATOR can be found; every read
        // here matches writeToParcel field for field.
        this.scores = in.readParcelable(TravelScoreModel.class.getClassLoader());
        this.tzOffset = in.readLong();
        this.startedString = in.readString();
        this.endedString = in.readString();
        this.elapsedTimeString = in.readString();
        this.tripDayString = in.readString();
        this.elapsedDays = in.readInt();
        this.minutes = in.readInt();
        this.hours = in.readInt();
    }

    public static final Parcelable.Creator<TripModel> CREATOR = new Parcelable.Creator<TripModel>() {
        @Override
        public TripModel createFromParcel(Parcel source) {
            return new TripModel(source);
        }

        @Override
        public TripModel[] newArray(int size) {
            return new TripModel[size];
        }
    };
}
