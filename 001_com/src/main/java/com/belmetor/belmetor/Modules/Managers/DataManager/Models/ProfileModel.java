package com.belmetor.belmetor.Modules.Managers.DataManager.Models;

import com.belmetor.belmetor.Modules.Definitions.Definitions;

import org.json.JSONObject;

/**
 * The user's profile. Dates and offsets are in milliseconds; gender is 1 (male) or 2 (female).
 */
public class ProfileModel extends BaseModel {

    private static final String BIRTH_DATE_KEY = "birthDate";
    private static final String GENDER_KEY = "gender";

    protected String firstName;
    protected String lastName;
    protected String email;
    protected String img;
    protected long birthDate;
    protected int gender;
    protected String lang;
    protected long tzOffset;
    protected long tsOffset;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getImg() {
        return img;
    }

    public long getBirthDate() {
        return birthDate;
    }

    public int getGender() {
        return gender;
    }

    public String getLang() {
        return lang;
    }

    public long getTzOffset() {
        return tzOffset;
    }

    public long getTsOffset() {
        return tsOffset;
    }

    /**
     * Builds the display name from the first and last names when either is set.
     */
    public void processData() {
        if (firstName != null || lastName != null) {
            name = ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
        }
    }

    /**
     * Applies the keys of a sent profile update; missing keys keep their values. Numbers may come
     * as strings.
     */
    public void updateWithJSON(JSONObject json) {
        email = json.optString(Definitions.EMAIL_KEY, email);
        firstName = json.optString(Definitions.FIRST_NAME_KEY, firstName);
        lastName = json.optString(Definitions.LAST_NAME_KEY, lastName);
        img = json.optString(Definitions.IMG_KEY, img);
        lang = json.optString(Definitions.LANG_KEY, lang);
        birthDate = json.optLong(BIRTH_DATE_KEY, birthDate);
        gender = json.optInt(GENDER_KEY, gender);
        processData();
    }
}
