/*
 * Holds one scoring category's numbers (avg, num, score, ref and max) plus a free-form values map,
 * and moves them across an Android Parcel. writeToParcel writes the superclass data first and then
 * the five numeric fields. The Parcel constructor reads them back in the same order, so both sides
 * must change together.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class TravelScoreInfoDataModel extends BaseModel {

    protected float avg;
    protected long num;
    protected float score;
    protected float ref;
    protected float max;
    /**
     * This map is neither written to nor read from the Parcel, so a copy rebuilt through CREATOR
     * has it null.
     */
    protected Map<String, Object> values;

    public float getAvg() {
        return avg;
    }

    public long getNum() {
        return num;
    }

    public float getScore() {
        return score;
    }

    public float getRef() {
        return ref;
    }

    public float getMax() {
        return max;
    }

    public Map<String, Object> getValues(){
        return values;
    }

    @Override
    public String getTitle(){
        return title;
    }

    public static final Parcelable.Creator<TravelScoreInfoDataModel> CREATOR = new Parcelable.Creator<TravelScoreInfoDataModel>() {
        @Override
        public TravelScoreInfoDataModel createFromParcel(Parcel in) {
            return new TravelScoreInfoDataModel(in);
        }

        @Override
        public TravelScoreInfoDataModel[] newArray(int size) {
            return new TravelScoreInfoDataModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.avg);
        dest.writeLong(this.num);
        dest.writeFloat(this.score);
        dest.writeFloat(this.ref);
        dest.writeFloat(this.max);
    }

    public TravelScoreInfoDataModel() {
    }

    /**
     * Reads avg, num, score, ref and max in exactly the order writeToParcel wrote them; reordering
     * either side shifts every later value into the wrong field.
     */
    protected TravelScoreInfoDataModel(Parcel in) {
        this.baseMap(in);
        this.avg = in.readFloat();
        this.num = in.readLong();
        this.score = in.readFloat();
        this.ref = in.readFloat();
        this.max = in.readFloat();
    }
}
