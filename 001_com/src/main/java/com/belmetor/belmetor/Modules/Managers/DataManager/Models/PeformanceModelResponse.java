/*
 * Pair of performance series, score points and distance points, whose processData lets every point
 * derive its day label.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PeformanceModelResponse extends BaseModel{

    /**
     * Both lists start empty, so processData on a fresh instance does nothing. processData has no
     * null check, so a null list passed to a setter makes it throw NullPointerException.
     */
    @SerializedName("score")
    protected List<PerformanceScoreModel> score = new ArrayList<PerformanceScoreModel>();

    @SerializedName("distance")
    protected List<PerformanceDistanceModel> distance = new ArrayList<PerformanceDistanceModel>();

    public void processData(){
        for (PerformanceScoreModel scorePoint : score) {
            scorePoint.processData();
        }

        for (PerformanceDistanceModel distancePoint : distance) {
            distancePoint.processData();
        }
    }

    public List<PerformanceScoreModel> getScore() {
        return score;
    }

    public void setScore(List<PerformanceScoreModel> score) {
        this.score = score;
    }

    public List<PerformanceDistanceModel> getDistance() {
        return distance;
    }

    public void setDistance(List<PerformanceDistanceModel> distance) {
        this.distance = distance;
    }

}
