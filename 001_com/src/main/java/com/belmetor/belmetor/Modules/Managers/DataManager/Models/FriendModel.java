package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

/**
 * One entry of the friends ranking. highlighted is set by the dashboard on the user's own entry.
 */
public class FriendModel extends BaseModel {

    protected String img;
    protected int score;
    public boolean highlighted;

    public String getImg() {
        return img;
    }

    public int getScore() {
        return score;
    }
}
