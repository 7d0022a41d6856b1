/*
 * Rewards section of the main response, holding score entries, badges and a scoreInfo summary.
 */
package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardModel extends BaseModel {

    @SerializedName("score")
    protected List<ScoreModel> score;

    @SerializedName("badges")
    protected List<BadgeModel> badges;

    /**
     * Unlike score and badges, it carries no SerializedName annotation.
     */
    protected ScoreInfoModel scoreInfo;

    public ScoreInfoModel getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(ScoreInfoModel scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public List<ScoreModel> getScore() {
        return score;
    }

    public void setScore(List<ScoreModel> score) {
        this.score = score;
    }

    public List<BadgeModel> getBadges() {
        return badges;
    }

    public void setBadges(List<BadgeModel> badges) {
        this.badges = badges;
    }

    /**
     * Lets each score entry and then scoreInfo derive their own fields, skipping either one when
     * null. Badges are kept as parsed and are not walked here.
     */
    public void processData() {

        if(score != null) {
            for (ScoreModel scd : score) {
                scd.processData();
            }
        }

        if(scoreInfo != null) {
            scoreInfo.processData();
        }
    }
}
