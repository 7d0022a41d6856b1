/*
 * Pairs an overall score, which Gson maps from the JSON key "jooyscore", with a per-category
 * grading breakdown, and passes both through a Parcel. writeToParcel writes the superclass data,
 * then the float, then the nested grading object. The Parcel constructor reads them in that same
 * order.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TravelScoreModel extends BaseModel {

    @SerializedName("jooyscore")
    protected float jooyScore;
    protected TravelScoreInfoModel grading;

    public TravelScoreInfoModel getGrading() {
        return grading;
    }

    public float getJooyScore() {
        return jooyScore;
    }

    public void setJooyScore(float jooyScore) {
        this.jooyScore = jooyScore;
    }

    public static final Parcelable.Creator<TravelScoreModel> CREATOR = new Parcelable.Creator<TravelScoreModel>() {
        @Override
        public TravelScoreModel createFromParcel(Parcel in) {
            return new TravelScoreModel(in);
        }

        @Override
        public TravelScoreModel[] newArray(int size) {
            return new TravelScoreModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.jooyScore);
        dest.writeParcelable(this.grading, flags);
    }

    public TravelScoreModel() {
    }

    protected TravelScoreModel(Parcel in) {
        this.baseMap(in);
        this.jooyScore = in.readFloat();
        // grading is nested, so its class loader is needed to locate TravelScoreInfoModel.CREATOR;
        // a null grading written earlier comes back as null.
        this.grading = in.readParcelable(TravelScoreInfoModel.class.getClassLoader());
    }
}
