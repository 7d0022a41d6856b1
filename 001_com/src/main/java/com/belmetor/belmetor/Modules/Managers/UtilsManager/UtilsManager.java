/*
 * Date and time formatting, conversion between server strings and `Definitions` enums, score
 * display and point rounding, text formatting for phone numbers, plates and ID numbers, address
 * extraction, resource lookup by name, and screen and activity queries for the Android app. The
 * instance methods read `currentLocale` and `currentDate`. Both are fixed when the object is
 * built, so a new instance is needed to pick up a changed profile language or a later clock. The
 * static methods share no state. The score helpers form a pipeline: `roundPointsAndDataForScore`
 * floors values through `updateValue`'s carried remainder, and `showTextScoreInterval` and
 * `showTextScoreTotal` then render values by score type.
 */
package com.belmetor.belmetor.Modules.Managers.UtilsManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Activities.InitActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.DataManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ProfileModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreIntervalModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreVariableModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleDisplayModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilsManager {
    /**
     * Locale used by most formatters below. It is public and not final, so assigning it changes
     * the output of every later call on this instance.
     */
    public Locale currentLocale;
    public static String TIME_ZONE = "GMT-3";

    /**
     * Last fallback locale tag, used when neither the user profile nor the configuration supplies
     * a language.
     */
    private static String LOCALE = "en_US";
    public static String FORMAT_HH_MM = "HH:mm";
    public static String FORMAT_MMM_dd = "MMM dd";
    public static String FORMAT_D_M = "d/M";
    public static String FORMAT_MMM_D = "MMM d";
    public static String FORMAT_LAST_UPDATE_STRING = "dd/MM/yyyy HH:mm";
    public static String FORMAT_BIRTHDATE_STRING = "dd/MM/yyyy";
    public static String FORMAT_CAR_DETAIL_STRING = "dd/MM/yyyy";
    public static String FORMAT_SCORE_DASHBOARD_DATE = "dd MMMM";
    /**
     * Shape of the numeric day keys exchanged with the server: eight digits, year then month then
     * day. Both `formatScoreDashBoardDate` and `timestampScoreDashBoardDate` parse a long through
     * this pattern.
     */
    public static String FORMAT_WS_SCORE_DASHBOARD_DATE = "yyyyMMdd";

    /**
     * Captured once at construction and never refreshed. `formatElapsedTime` measures ages against
     * it, so an instance kept for a long time reports ages as of its creation.
     */
    public Date currentDate = new Date();

    //region Lifecycle

    public UtilsManager() {
        // The current user and profile are optional. When either is absent, or the profile has no
        // language, the lookup falls through to the configured default.
        ProfileModel currentProfile;
        if (DataManager.currentDataManager().getCurrentUser() != null) {
            currentProfile = DataManager.currentDataManager().getCurrentUser().getProfile();
        } else {
            currentProfile = null;
        }
        // Language precedence: the profile's language, then the configured default, then LOCALE.
        // Every formatter in this class uses the locale chosen here. A tag such as "es_CL" is the
        // language and the country.
        String profileLanguageString = currentProfile != null && currentProfile.getLang() != null ? currentProfile.getLang() : ConfigurationManager.currentConfiguration().defaultLanguage() != null ? ConfigurationManager.currentConfiguration().defaultLanguage() : LOCALE;
        String[] languageAndCountry = profileLanguageString.split("_");
        // A tag with no underscore gives a language-only locale. Any part after the second
        // underscore is ignored.
        currentLocale = languageAndCountry.length > 1 ? new Locale(languageAndCountry[0], languageAndCountry[1]) : new Locale(languageAndCountry[0]);

    }


    //endregion

    //region Public Methods

    public long timestampFromDate(Date date) {
        // Integer division truncates toward zero, so 1,999 ms gives 1 second and sub-second
        // precision is lost.
        return date.getTime() / 1000;
    }

    /**
     * Expects both arguments in milliseconds. The formatter is pinned to UTC, so only the supplied
     * offset decides the clock shown, never the device zone. Example: a 15:00 UTC instant with an
     * offset of -10,800,000 ms prints "12:00".
     */
    public String formatTripDate(long timeStamp, long timeZoneOffset) {
        Date date = new Date(timeStamp + timeZoneOffset);
        SimpleDateFormat dateProcessor = new SimpleDateFormat(FORMAT_HH_MM, currentLocale);
        dateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateProcessor.format(date);
        return dateString;
    }

    /**
     * Same offset-then-UTC technique as `formatTripDate`, but prints the abbreviated month name
     * and two-digit day in `currentLocale`.
     */
    public String formatTripDateDayMonth(long timeStamp, long timeZoneOffset) {
        Date date = new Date(timeStamp + timeZoneOffset);
        SimpleDateFormat dateProcessor = new SimpleDateFormat(FORMAT_MMM_dd, currentLocale);
        dateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateProcessor.format(date);
        return dateString;
    }

    /**
     * Same offset-then-UTC technique, producing day, month, year and 24-hour time.
     */
    public String formatLastUpdatedDate(long timeStamp, long timeZoneOffset) {
        Date date = new Date(timeStamp + timeZoneOffset);
        SimpleDateFormat dateProcessor = new SimpleDateFormat(FORMAT_LAST_UPDATE_STRING, currentLocale);
        dateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateProcessor.format(date);
        return dateString;
    }

    /**
     * Formats in UTC so that a birth date stored as UTC midnight does not move to the previous day
     * on devices west of UTC. `timestampFromBirthDateString` parses the same pattern in UTC, so
     * the two round-trip.
     */
    public String formatRegisterBirthDate(Date date) {
        SimpleDateFormat dateProcessor = new SimpleDateFormat(FORMAT_BIRTHDATE_STRING, currentLocale);
        dateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateProcessor.format(date);
        return dateString;
    }

    /**
     * Same UTC day/month/year rendering as the birth date formatter, kept as a separate pattern
     * constant.
     */
    public String formatCarDetailDate(Date date) {
        SimpleDateFormat dateProcessor = new SimpleDateFormat(FORMAT_CAR_DETAIL_STRING, currentLocale);
        dateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateProcessor.format(date);
        return dateString;
    }

    /**
     * The long is not an epoch value but an eight-digit day key. It is turned into text, parsed as
     * UTC midnight and reformatted as day plus full month name in `currentLocale`. The input
     * parser is built without a locale because the pattern is digits only. A parse failure leaves
     * the empty string as the result.
     */
    public String formatScoreDashBoardDate(long timestamp) {
        String dateScoreDashBoardString = "";
        SimpleDateFormat inputDateProcessor = new SimpleDateFormat(FORMAT_WS_SCORE_DASHBOARD_DATE);
        SimpleDateFormat outputDateProcessor = new SimpleDateFormat(FORMAT_SCORE_DASHBOARD_DATE, currentLocale);
        inputDateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        outputDateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {

            Date date = inputDateProcessor.parse(timestamp + "");
            dateScoreDashBoardString = outputDateProcessor.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateScoreDashBoardString;
    }

    /**
     * `diff` is in milliseconds. Hours are uncapped, and minutes are the remainder within the
     * hour. Example: 5,400,000 ms is 5,400 s, giving 1 hour and 30 minutes, rendered with the
     * singular hour word and the plural minute word. Only exactly 1 takes the singular; 0 takes
     * the plural.
     */
    public String formatElapsedTimeToSOS(Context context, long diff) {
        long diffSeconds = diff / 1000;
        long diffMinutes = diffSeconds / 60 % 60;
        long diffHours = diffSeconds / 3600;
        String minutesString = diffMinutes != 1 ? context.getString(R.string.MINS) : context.getString(R.string.MIN);
        String hoursString = diffHours != 1 ? context.getString(R.string.HRS) : context.getString(R.string.HR);
        String timeElapsed;
        // With zero hours and under one whole minute, a fixed phrase is shown instead of "0"
        // minutes. A negative diff also lands here, because its minute remainder is negative.
        if (diffHours == 0) {
            if (diffMinutes < 1) {
                timeElapsed = context.getString(R.string.LESS_THAN_MINUTE);
            } else {
                timeElapsed = String.format("%d %s", diffMinutes, minutesString);
            }
        } else {
            timeElapsed = String.format("%d %s %d %s", diffHours, hoursString, diffMinutes, minutesString);
        }
        return timeElapsed;
    }

    /**
     * `date` is an epoch time in milliseconds, compared with `currentDate` in whole seconds.
     * Anything under 60 seconds old, including a time in the future (negative delta), shows the
     * "moment" phrase.
     */
    public String formatElapsedTime(Context context, long date) {
        long dateSeconds = date / 1000;
        long currentDateSeconds = currentDate.getTime() / 1000;
        long deltaSeconds = currentDateSeconds - dateSeconds;
        String elapsedTime = "";
        String elapsedTimeUnit;
        if (deltaSeconds < 60) {
            elapsedTime = context.getString(R.string.ONE_MOMENT);
        } else {
            // The buckets are minutes below one hour, hours below one day, then days, each
            // truncated. Example: a delta of 7,300 s falls in the hour bucket as 7,300 / 3,600 = 2
            // hours.
            if (deltaSeconds < 3600) {
                /* show minutes */
                int deltaIntervalInt = (int) deltaSeconds / 60;
                elapsedTimeUnit = deltaIntervalInt == 1 ? context.getString(R.string.MIN) : context.getString(R.string.MINS);
                elapsedTime = deltaIntervalInt + " " + elapsedTimeUnit;
            } else if (deltaSeconds < 86400) {
                /* show hours */
                int deltaIntervalInt = (int) deltaSeconds / 3600;
                elapsedTimeUnit = deltaIntervalInt == 1 ? context.getString(R.string.HR) : context.getString(R.string.HRS);
                elapsedTime = deltaIntervalInt + " " + elapsedTimeUnit;
            } else {
                /* show days */
                int deltaIntervalInt = (int) deltaSeconds / 86400;
                elapsedTimeUnit = deltaIntervalInt == 1 ? context.getString(R.string.DAY) : context.getString(R.string.DAYS);
                elapsedTime = deltaIntervalInt + " " + elapsedTimeUnit;
            }
        }
        return elapsedTime;
    }

    /**
     * Hours are shown only when positive, and minutes are not zero-padded. For example, 1 hour and
     * 5 minutes gives "1h 5m", and 0 hours gives "5m".
     */
    public String formatDurationTrip(TripModel model) {
        String durationTripString;
        if (model.getHours() > 0) {
            durationTripString = String.format("%dh %dm", model.getHours(), model.getMinutes());
        } else {
            durationTripString = String.format("%dm", model.getMinutes());
        }
        return durationTripString;
    }

    /**
     * Unlike the UTC-pinned formatters above, this uses the device's default time zone, so the day
     * shown follows local time.
     */
    public String formatPerformanceDateString(Date date) {
        SimpleDateFormat dateProcessor = new SimpleDateFormat(UtilsManager.FORMAT_D_M, currentLocale);
        String dateString = dateProcessor.format(date);
        return dateString;
    }

    /**
     * Also uses the device's default time zone. It prints the abbreviated month followed by the
     * unpadded day.
     */
    public String formatPerformanceDateExtendedDayString(Date date) {
        SimpleDateFormat dateProcessor = new SimpleDateFormat(UtilsManager.FORMAT_MMM_D, currentLocale);
        String dateString = dateProcessor.format(date);
        return dateString;
    }

    /**
     * The float milliseconds are cast to int before each division, truncating. Example: 5,400,000
     * gives 1 hour; the remainder 1,800,000 gives 30 minutes, printed as "1:30". Minutes are
     * padded to two digits, and hours are not capped at 24.
     */
    public String timeMetricsVehicle(float timeMiliSeconds) {

        int timeHours = (int) timeMiliSeconds / 3600000;
        timeMiliSeconds = timeMiliSeconds % 3600000;
        int timeMinutes = (int) timeMiliSeconds / 60000;

        return String.format("%d:%02d", timeHours, timeMinutes);
    }

    /**
     * Returns brand, model and year on three lines. A missing name or a year of 0 becomes an empty
     * line, so both newlines are still present. Without a display model the result is the empty
     * string.
     */
    public String formatStringFromVehicle(VehicleModel currentVehicle) {
        VehicleDisplayModel display = currentVehicle.getDisplay();
        String carDetailFormatted = "";
        if (display != null) {
            String modelName = "";
            if (display.getModelName() != null) {
                modelName = display.getModelName();
            }
            String brandName = "";
            if (display.getBrandName() != null) {
                brandName = display.getBrandName();
            }
            String yearString = "";
            if (currentVehicle.getYear() != 0) {
                yearString += currentVehicle.getYear();
            }
            carDetailFormatted = brandName + "\n" + modelName + "\n" + yearString;
        }

        return carDetailFormatted;
    }

    //endregion

    public long timestampFromBirthDateString(String dateString) {
        // Returns epoch milliseconds, unlike `timestampFromDate`, which returns seconds. A parse
        // failure returns 0, which callers cannot tell apart from the epoch itself.
        // `SimpleDateFormat` is lenient by default, so an out-of-range day such as 32 rolls into
        // the next month instead of failing.
        SimpleDateFormat inputDateProcessor = new SimpleDateFormat(FORMAT_BIRTHDATE_STRING, currentLocale);
        inputDateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        long timestamp = 0;
        try {
            Date date = inputDateProcessor.parse(dateString);
            timestamp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Parses the eight-digit day key as UTC midnight, then subtracts `DataManager`'s `tzOffset` to
     * shift that midnight. The result is in milliseconds, and 0 is returned when parsing fails.
     */
    public long timestampScoreDashBoardDate(long date) {
        SimpleDateFormat inputDateProcessor = new SimpleDateFormat(FORMAT_WS_SCORE_DASHBOARD_DATE, currentLocale);
        inputDateProcessor.setTimeZone(TimeZone.getTimeZone("UTC"));
        long timestamp = 0;
        try {
            Date dateInput = inputDateProcessor.parse(date + "");
            timestamp = dateInput.getTime() - DataManager.currentDataManager().tzOffset();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Ignores time of day by rebuilding both dates as midnight calendars. The result is positive
     * when lastDate is after currentDate and is rounded to whole days, so a daylight-saving change
     * in between (a 23- or 25-hour day) still counts as one day.
     */
    public int daysBetweenDates(Date currentDate, Date lastDate) {

        Calendar laterDate = Calendar.getInstance();
        laterDate.setTime(currentDate);
        int day = laterDate.get(Calendar.DAY_OF_MONTH);
        int month = laterDate.get(Calendar.MONTH);
        int year = laterDate.get(Calendar.YEAR);

        Calendar cal = Calendar.getInstance();
        cal.setTime(lastDate);
        int day2 = cal.get(Calendar.DAY_OF_MONTH);
        int month2 = cal.get(Calendar.MONTH);
        int year2 = cal.get(Calendar.YEAR);

        Calendar endCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        // `clear()` wipes the time-of-day and millisecond fields that `getInstance()` filled from
        // the clock, so `set(year, month, day)` yields exact local midnight.
        endCalendar.clear();
        endCalendar.set(year, month, day);
        startCalendar.clear();
        startCalendar.set(year2, month2, day2);

        // Example: across a 23-hour day, the difference is 82,800,000 ms. Dividing by 86,400,000
        // gives about 0.958, which `Math.round` turns into 1.
        return Math.round((startCalendar.getTimeInMillis() - endCalendar.getTimeInMillis()) / (1000f * 60 * 60 * 24));
    }

    /**
     * Returns only the minute part within the hour, from -59 to 59, with the sign of lastDate
     * minus currentDate. Example: 5,400,000 ms is 5,400 s; 5,400 % 3,600 = 1,800, and 1,800 / 60 =
     * 30. Pair it with `hoursBetweenDates` to show hours and minutes.
     */
    public int minutesBetweenDates(Date currentDate, Date lastDate) {
        long difference = lastDate.getTime() - currentDate.getTime();
        int remainingMinutes = (int) (difference / 1000 % 3600 / 60);
        return remainingMinutes;
    }

    /**
     * Whole hours truncated toward zero and not capped at 24. A negative result means lastDate is
     * before currentDate.
     */
    public int hoursBetweenDates(Date currentDate, Date lastDate) {
        long difference = lastDate.getTime() - currentDate.getTime();
        int hours = (int) (difference / 1000 / 3600);
        return hours;
    }

    /**
     * Null-safe. Only the case-insensitive key "accel" is recognised; anything else gives
     * `noTypeEvent`.
     */
    public Definitions.typeEvent typeEventFromString(String stringTypeEvent) {
        Definitions.typeEvent typeEvent = Definitions.typeEvent.noTypeEvent;
        if (stringTypeEvent == null) {
            return typeEvent;
        }
        if (stringTypeEvent.equalsIgnoreCase("accel")) {
            typeEvent = Definitions.typeEvent.accelEvent;
        }
        return typeEvent;
    }

    /**
     * Null-safe and case-insensitive against the `Definitions` score type keys. An unknown key
     * gives `noTypeScore`, which none of the display branches below handle.
     */
    public Definitions.typeVariableScore typeVariableScoreFromString(String typeStringScore) {
        Definitions.typeVariableScore typeScore = Definitions.typeVariableScore.noTypeScore;
        if (typeStringScore == null) {
            return typeScore;
        }
        if (typeStringScore.equalsIgnoreCase(Definitions.SCORE_DIST_TYPE)) {
            typeScore = Definitions.typeVariableScore.distanceTypeScore;
        } else if (typeStringScore.equalsIgnoreCase(Definitions.SCORE_TIME_TYPE)) {
            typeScore = Definitions.typeVariableScore.timeTypeScore;
        } else if (typeStringScore.equalsIgnoreCase(Definitions.SCORE_SPEEDING_TYPE)) {
            typeScore = Definitions.typeVariableScore.speedingTypeScore;
        }
        return typeScore;
    }

    /**
     * Null-safe and case-insensitive, in the same pattern as the score type lookup. Unmatched
     * input gives `noPenalty`.
     */
    public Definitions.typePenalty typePenaltyFromString(String typeStringPenalty) {
        Definitions.typePenalty typePenalty = Definitions.typePenalty.noPenalty;
        if (typeStringPenalty == null) {
            return typePenalty;
        }
        if (typeStringPenalty.equalsIgnoreCase(Definitions.PENDING_PENALTY_TYPE)) {
            typePenalty = Definitions.typePenalty.pendingPenalty;
        } else if (typeStringPenalty.equalsIgnoreCase(Definitions.DISCONNECTION_PENALTY_TYPE)) {
            typePenalty = Definitions.typePenalty.disconnectionPenalty;
        }
        return typePenalty;
    }

    /**
     * Compares the raw int against each enum's `getValue()` and returns the matching server key.
     * Some keys come from the `SOS_*_TYPE_KEY` fields declared further down; static fields are
     * initialised when the class loads, so their position in the source does not matter here.
     * Unmatched values give "noSOSEvent".
     */
    public String stringFromTypeSOSEventData(int eventType) {
        String stringEventType = "noSOSEvent";
        if (eventType == Definitions.typeSOSEvent.sosTaxiEvent.getValue()) {
            stringEventType = "sosTaxi";
        } else if (eventType == Definitions.typeSOSEvent.sosReplaceDriverEvent.getValue()) {
            stringEventType = "replacementDriver";
        } else if (eventType == Definitions.typeSOSEvent.sosCrashEvent.getValue()) {
            stringEventType = SOS_ACCIDENT_TYPE_KEY;
        } else if (eventType == Definitions.typeSOSEvent.sosCraneEvent.getValue()) {
            stringEventType = "craneByBreakdown";
        } else if (eventType == Definitions.typeSOSEvent.sosTiresReplacementEvent.getValue()) {
            stringEventType = SOS_TIRE_REPLACEMENT_TYPE_KEY;
        } else if (eventType == Definitions.typeSOSEvent.sosBatteryEvent.getValue()) {
            stringEventType = SOS_LOW_BATTERY_TYPE_KEY;
        } else if (eventType == Definitions.typeSOSEvent.sosKeysEvent.getValue()) {
            stringEventType = SOS_CLOSED_VEHICLE_TYPE_KEY;
        } else if (eventType == Definitions.typeSOSEvent.sosFuelEvent.getValue()) {
            stringEventType = SOS_FUEL_TYPE_KEY;
        } else if (eventType == Definitions.typeSOSEvent.sosReportEvent.getValue()) {
            stringEventType = "report";
        } else if (eventType == Definitions.typeSOSEvent.sosAnotherEvent.getValue()) {
            stringEventType = SOS_OTHER_TYPE_KEY;
        }
        return stringEventType;
    }

    /**
     * Takes the penalty's int value, not the enum. Any value other than the two known penalties
     * gives the empty string.
     */
    public String stringTitleFromTypePenalty(Context context, int typePenalty) {
        String stringTitlePenalty = "";
        if (typePenalty == Definitions.typePenalty.pendingPenalty.getValue()) {
            stringTitlePenalty = context.getString(R.string.PENDING_PENALTY_TITLE);
        } else if (typePenalty == Definitions.typePenalty.disconnectionPenalty.getValue()) {
            stringTitlePenalty = context.getString(R.string.DISCONNECTION_PENALTY_TITLE);
        }
        return stringTitlePenalty;
    }

    /**
     * Server status keys matched case-insensitively by `typeSOSStatusFromString`.
     */
    public static String SOS_PENDING_STATUS_KEY = "PENDING";
    public static String SOS_CREATED_STATUS_KEY = "CREATED";
    public static String SOS_CONTACTED_STATUS_KEY = "CONTACTED";
    public static String SOS_ASSIGNED_STATUS_KEY = "ASSIGNED";
    public static String SOS_ARRIVED_STATUS_KEY = "ARRIVED";
    public static String SOS_CLOSED_STATUS_KEY = "CLOSED";

    /**
     * `status` must be non-null, because it is the receiver of each `equalsIgnoreCase` call.
     * Unknown statuses map to `noSOSStatus`.
     */
    public Definitions.typeSOSStatus typeSOSStatusFromString(String status) {
        Definitions.typeSOSStatus typeStatus = Definitions.typeSOSStatus.noSOSStatus;
        if (status.equalsIgnoreCase(SOS_PENDING_STATUS_KEY)) {
            typeStatus = Definitions.typeSOSStatus.pendingSOSStatus;
        } else if (status.equalsIgnoreCase(SOS_CREATED_STATUS_KEY)) {
            typeStatus = Definitions.typeSOSStatus.createdSOSStatus;
        } else if (status.equalsIgnoreCase(SOS_CONTACTED_STATUS_KEY)) {
            typeStatus = Definitions.typeSOSStatus.contactedSOSStatus;
        } else if (status.equalsIgnoreCase(SOS_ASSIGNED_STATUS_KEY)) {
            typeStatus = Definitions.typeSOSStatus.assignedSOSStatus;
        } else if (status.equalsIgnoreCase(SOS_ARRIVED_STATUS_KEY)) {
            typeStatus = Definitions.typeSOSStatus.arrivedSOSStatus;
        } else if (status.equalsIgnoreCase(SOS_CLOSED_STATUS_KEY)) {
            typeStatus = Definitions.typeSOSStatus.closedSOSStatus;
        }
        return typeStatus;
    }

    /**
     * These keys are used in both directions: parsed by the `...FromString` methods and produced
     * by the `stringFrom...` methods below.
     */
    public static String RAC_CHILE_KEY = "rac_chile";
    public static String RAC_RUT_KEY = "rut";

    /**
     * `type` must be non-null. Only the first key above is recognised; anything else gives
     * `noSOSProfileType`.
     */
    public Definitions.typeSOSProfileData typeSOSProfileDataFromString(String type) {
        Definitions.typeSOSProfileData typeData = Definitions.typeSOSProfileData.noSOSProfileType;
        if (type.equalsIgnoreCase(RAC_CHILE_KEY)) {
            typeData = Definitions.typeSOSProfileData.sosRacType;
        }
        return typeData;
    }

    /**
     * `type` must be non-null. Only the ID key is recognised; anything else gives
     * `noInfSOSProfileType`.
     */
    public Definitions.typeInfoSOSProfileData typeInfoSOSProfileDataFromString(String type) {
        Definitions.typeInfoSOSProfileData typeInfoData = Definitions.typeInfoSOSProfileData.noInfSOSProfileType;
        if (type.equalsIgnoreCase(RAC_RUT_KEY)) {
            typeInfoData = Definitions.typeInfoSOSProfileData.sosRacRutType;
        }
        return typeInfoData;
    }

    /**
     * Shared with `stringFromTypeSOSEventData`, so changing a value here changes the key sent for
     * that event type.
     */
    public static String SOS_ACCIDENT_TYPE_KEY = "accident";
    public static String SOS_TIRE_REPLACEMENT_TYPE_KEY = "tireReplacement";
    public static String SOS_LOW_BATTERY_TYPE_KEY = "lowBattery";
    public static String SOS_CLOSED_VEHICLE_TYPE_KEY = "closedVehicle";
    public static String SOS_FUEL_TYPE_KEY = "fuel";
    public static String SOS_OTHER_TYPE_KEY = "other";

    /**
     * The int is a zero-based position from 0 to 5, mapped by a fixed switch rather than compared
     * with each enum's `getValue()`. Values outside 0 to 5 leave `noSOSEvent`.
     */
    public Definitions.typeSOSEvent typeSOSEventFromInt(int eventTypeData) {
        Definitions.typeSOSEvent eventType = Definitions.typeSOSEvent.noSOSEvent;
        switch (eventTypeData) {
            case 0:
                eventType = Definitions.typeSOSEvent.sosCrashEvent;
                break;
            case 1:
                eventType = Definitions.typeSOSEvent.sosTiresReplacementEvent;
                break;
            case 2:
                eventType = Definitions.typeSOSEvent.sosBatteryEvent;
                break;
            case 3:
                eventType = Definitions.typeSOSEvent.sosKeysEvent;
                break;
            case 4:
                eventType = Definitions.typeSOSEvent.sosFuelEvent;
                break;
            case 5:
                eventType = Definitions.typeSOSEvent.sosAnotherEvent;
                break;
        }
        return eventType;
    }

    /**
     * Hue falls from 120 (green) by 4/3 per speed unit. Speed 0 gives hue 120, speed 45 gives 60
     * (yellow), and speed 90 gives 0 (red). Brightness starts at 0.72 and grows by speed/1500, so
     * speed 90 gives 0.78. Saturation stays at 1.
     */
    public int colorPolylineFromTravel(Context context, TravelModel travel) {
        float speed = travel.getSpeed();
        float hue = 120 - 4 * speed / 3;
        if (hue < 0) hue += 1;
        float saturation = 1;
        float brightness = speed / 1500 + 0.72f;
        float[] hsv = {hue, saturation, brightness};
        int color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * Uses the same speed-to-HSV mapping as `colorPolylineFromTravel` and fills the whole new
     * bitmap with that one colour. Width and height must be positive, or `Bitmap.createBitmap`
     * throws `IllegalArgumentException`. The caller owns the returned bitmap.
     */
    public Bitmap bitmapMarkerFromTravel(Context context, TravelModel travel, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float speed = travel.getSpeed();
        float hue = 120 - 4 * speed / 3;
        if (hue < 0) hue += 1;
        float saturation = 1;
        float brightness = speed / 1500 + 0.72f;
        float[] hsv = {hue, saturation, brightness};
        int color = Color.HSVToColor(hsv);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);
        return bmp;
    }

    /**
     * `ACTION_CALL` places the call directly, without a dial screen. It needs the `CALL_PHONE`
     * permission granted, otherwise `startActivity` throws `SecurityException`. Starting it from a
     * non-Activity context also needs `FLAG_ACTIVITY_NEW_TASK`.
     */
    public void call(Context context, String phoneNumber) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        context.startActivity(callIntent);
    }

    /**
     * Inverse of `typeSOSProfileDataFromString`. Every other value, including `noSOSProfileType`,
     * gives null rather than an empty string.
     */
    public String stringFromTypeSOSProfileData(Definitions.typeSOSProfileData profileType) {
        String stringType = null;
        if (profileType == Definitions.typeSOSProfileData.sosRacType) {
            stringType = RAC_CHILE_KEY;
        }
        return stringType;
    }

    /**
     * Inverse of `typeInfoSOSProfileDataFromString`, returning null for any other value.
     */
    public String stringFromTypeInfoSOSProfileData(Definitions.typeInfoSOSProfileData profileType) {
        String stringType = null;
        if (profileType == Definitions.typeInfoSOSProfileData.sosRacRutType) {
            stringType = RAC_RUT_KEY;
        }
        return stringType;
    }

    /**
     * Only 2 selects the female label. Every other number, including 0 and negatives, gives the
     * male label.
     */
    public String genderStringForNumber(Context context, int number) {
        String genderString = context.getString(R.string.MALE);
        if (number == 2) {
            genderString = context.getString(R.string.FEMALE);
        }
        return genderString;
    }

    /**
     * Matches the country name case-insensitively; the Mexico entry expects the accented spelling.
     * An unsupported country returns null rather than an empty map. The map's keys are read from
     * string resources, so readers must look them up the same way.
     */
    public HashMap<String, String> infoForCountry(Context context, String country) {
        String langCode = null;
        String countryCode = null;
        if (country.equalsIgnoreCase("chile")) {
            langCode = "es_CL";
            countryCode = "CL";
        } else if (country.equalsIgnoreCase("méxico")) {
            langCode = "es_MX";
            countryCode = "MX";
        } else if (country.equalsIgnoreCase("brasil")) {
            langCode = "pt_BR";
            countryCode = "BR";
        }

        HashMap<String, String> registerProfileHashMap = null;
        if (langCode != null && countryCode != null) {
            registerProfileHashMap = new HashMap<>();
            registerProfileHashMap.put(context.getString(R.string.langKey), langCode);
            registerProfileHashMap.put(context.getString(R.string.countryKey), countryCode);
        }
        return registerProfileHashMap;
    }

    /**
     * valueText is always written and must not be null. intervalText is optional, and for time scores it
     * needs a non-null scoreDataName too. The singular unit is used only when value is exactly 1.
     */
    public void showTextScoreInterval(Context context, double value, String scoreDataName, String extraIntervalData, TextView intervalText, TextView valueText, boolean isMayor, int scoreType) {

        if (scoreType == Definitions.typeVariableScore.speedingTypeScore.getValue()) { // visualization for speeding scores
            String intervalScoreString = "";
            // When `isMayor` is true, only `scoreDataName` is substituted into an "up to" style
            // format. Otherwise both `scoreDataName` and `extraIntervalData` fill the range
            // format.
            if (isMayor) {
                intervalScoreString = String.format(context.getString(R.string.UP_INTERVAL_SCORE_FORMAT), scoreDataName);
            } else {
                intervalScoreString = context.getString(R.string.INTERVAL_SCORE_FORMAT, scoreDataName, extraIntervalData);
            }
            if (intervalText != null) {
                intervalText.setText(intervalScoreString);
            }
            // The unit is singular only when the value equals exactly 1.0. The value prints with
            // one decimal, so 1.04 shows "1.0" with the plural unit.
            String totalString = value != 1 ? context.getString(R.string.KMS) : context.getString(R.string.KM);
            valueText.setText(String.format("%.1f %s", value, totalString));
        } else if (scoreType == Definitions.typeVariableScore.timeTypeScore.getValue()) { // visualization for TIME scores
            if (scoreDataName != null && intervalText != null) {
                // scoreDataName is a "start-end" pair. Each 4-character part gets a colon, so
                // "0830-1000" becomes "08:30 to 10:00". Any other shape leaves intervalText unchanged.
                String[] timeDataArray = scoreDataName.split("-");
                if (timeDataArray.length == 2) {
                    String time1 = timeDataArray[0];
                    String time2 = timeDataArray[1];

                    String tempTime1 = time1;
                    if (time1.length() == 4) { // 0830 -> 08:30
                        tempTime1 = insertStringAtIndex(time1, ":", 2);
                    }

                    String tempTime2 = time2;
                    if (time2.length() == 4) {
                        tempTime2 = insertStringAtIndex(time2, ":", 2);
                    }
                    String intervalDataString = tempTime1 + " " + context.getString(R.string.TO) + " " + tempTime2;
                    intervalText.setText(intervalDataString);
                }
            }
            // The time value is in milliseconds and becomes seconds here. Minutes wrap at 60 and
            // hours are uncapped. Example: 5,430,000 ms is 5,430 s, giving 1 hour and 30 minutes.
            // Unlike `formatElapsedTimeToSOS`, there is no sub-minute phrase, so 0 shows as 0 with
            // the plural minute word.
            value = value / 1000;
            int minutes = (int) (value / 60) % 60;
            int hours = (int) value / 3600;
            String minutesString = minutes != 1 ? context.getString(R.string.MINS) : context.getString(R.string.MIN);
            String hoursString = hours != 1 ? context.getString(R.string.HRS) : context.getString(R.string.HR);
            String timeElapsed;
            if (hours == 0) {
                timeElapsed = String.format("%d %s", minutes, minutesString);
            } else {
                timeElapsed = String.format("%d %s %d %s", hours, hoursString, minutes, minutesString);
            }
            valueText.setText(timeElapsed);
        } else if (scoreType == Definitions.typeVariableScore.distanceTypeScore.getValue()) {
            if (intervalText != null) {
                // For distance scores, `scoreDataName` is the name of a string resource, not
                // display text. An unknown name puts an empty string into `intervalText`.
                String dataText = getStringResourceByName(context, scoreDataName);
                intervalText.setText(dataText);
            }
            // A score type matching none of the three branches leaves both text views untouched.
            String kmsText = value != 1 ? context.getString(R.string.KMS) : context.getString(R.string.KM);
            valueText.setText(String.format("%.1f %s", value, kmsText));
        }
    }

    /**
     * Same per-type value rendering as the value half of `showTextScoreInterval`, without interval
     * text. `valueText` must be non-null, and an unknown type leaves it unchanged.
     */
    public void showTextScoreTotal(Context context, double value, TextView valueText, int scoreType) {
        if (scoreType == Definitions.typeVariableScore.speedingTypeScore.getValue()) { // visualization for speeding scores
            String totalString = value != 1 ? context.getString(R.string.KMS) : context.getString(R.string.KM);
            valueText.setText(String.format("%.1f %s", value, totalString));
        } else if (scoreType == Definitions.typeVariableScore.timeTypeScore.getValue()) { // visualization for TIME scores
            value = value / 1000;
            int minutes = (int) (value / 60) % 60;
            int hours = (int) value / 3600;
            String minutesString = minutes != 1 ? context.getString(R.string.MINS) : context.getString(R.string.MIN);
            String hoursString = hours != 1 ? context.getString(R.string.HRS) : context.getString(R.string.HR);
            String timeElapsed;
            if (hours == 0) {
                timeElapsed = String.format("%d %s", minutes, minutesString);
            } else {
                timeElapsed = String.format("%d %s %d %s", hours, hoursString, minutes, minutesString);
            }
            valueText.setText(timeElapsed);
        } else if (scoreType == Definitions.typeVariableScore.distanceTypeScore.getValue()) {
            String kmsText = value != 1 ? context.getString(R.string.KMS) : context.getString(R.string.KM);
            valueText.setText(String.format("%.1f %s", value, kmsText));
        }
    }

    /**
     * Builds an Intent that opens `InitActivity` with an empty extras Bundle; the supplied extras
     * are not copied into it.
     */
    public Intent createIntentFromGCMNotification(Context context, Bundle extras) {
        Bundle data = new Bundle();
        Intent intent = new Intent(context, InitActivity.class);
        intent.putExtras(data);
        return intent;
    }

    //region Static Methods

    public static JSONArray readJSONArrayFromAssets(Context context, String jsonFileName) {

        // Reads the asset `json/<name>.json` as UTF-8. Returns null on an I/O failure, or when the
        // text is not a JSON array at the top level.
        String json = null;
        try {
            InputStream is = context.getAssets().open("json/" + jsonFileName + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonArray;
    }

    public static JSONObject readJSONDictFromAssets(Context context, String jsonFileName) {

        // Same asset loading as `readJSONArrayFromAssets`, but expects a JSON object at the top
        // level. It also returns null on an I/O or parse failure.
        String json = null;
        try {
            InputStream is = context.getAssets().open("json/" + jsonFileName + ".json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }


    public static String getStringResourceByName(Context context, String aString) {
        String packageName = context.getPackageName();
        Resources res = context.getResources();
        // Looks the name up among the app package's string resources, where 0 means not found. The
        // println writes every requested name to standard output.
        int resId = res.getIdentifier(aString, "string", packageName);
        System.out.println("name " + aString);
        // A missing resource yields the empty string, which callers such as the distance score
        // display show as blank text.
        if (resId == 0) {
            return "";
        } else {

            String result = context.getString(resId);
            return result;
        }
    }

    /**
     * Resolves the drawable by resource name through `getIdFromResourceByName`. Returns null when
     * no drawable of that name exists.
     */
    public static Drawable getDrawableResourceByName(Context context, String aString) {
        Resources res = context.getResources();
        int resId = getIdFromResourceByName(context, aString);
        if (resId == 0) {
            return null;
        } else {

            Drawable drawable =
                    res.getDrawable(resId);

            return drawable;
        }
    }

    public static int getIdFromResourceByName(Context context, String aString) {
        // Returns 0 when the app package has no drawable with this name.
        return context.getResources().getIdentifier(aString, "drawable", context.getPackageName());
    }


    public static String insertStringAtIndex(String stringSequence, String newString, int index) {
        // The index must be between 0 and the string's length, or `substring` throws
        // `StringIndexOutOfBoundsException`. Example: "0830" with ":" at 2 gives "08:30".
        String newSequence = stringSequence.substring(0, index) + newString + stringSequence.substring(index);
        return newSequence;
    }

    /**
     * Needs a public no-argument constructor on the named class. Every failure, including an
     * exception thrown by the constructor (`InvocationTargetException`, which reaches the final
     * return), gives null.
     */
    public static Object instanceFromClassName(Context context, String className) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor();
            return constructor.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (InstantiationException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }


    //endregion

    public static String formatPhoneNumber(String basicString, String countryCode, boolean formatAllSting) {
        // `basicString` and `countryCode` must be non-null. An empty number returns the empty
        // string straight away.
        String tempNumber = basicString;
        if (tempNumber.length() == 0) {
            return "";
        }
        // clean characters
        String pattern = "[^0-9+]";
        // Everything except digits and "+" is stripped, so spaces, dashes and brackets typed by
        // the user disappear before formatting.
        tempNumber = tempNumber.replaceAll(pattern, "");

        // The 12-character cap counts a leading "+" as one character.
        if (tempNumber.length() > 12) {
            tempNumber = tempNumber.substring(0, 12);
        }

        int countryCodeLength = countryCode.length();

        String firstLetter = "";
        if (tempNumber.length() > 0) {
            firstLetter = tempNumber.substring(0, 1);
        }

        // With `formatAllSting` set, a missing "+" is added, which forces the country-code layout
        // below.
        if (formatAllSting && !firstLetter.equalsIgnoreCase("+")) {
            firstLetter = "+";
            tempNumber = "+" + tempNumber;
        }

        // The length thresholds include the "+". The digit-only regex groups start matching after
        // it, so the "+" stays in front. Example with a two-digit country code: "+5691" (length 5)
        // gives "+56 91", "+569123" (length 7) gives "+56 9 123", and "+56912345678" (length 12)
        // gives "+56 9 12345678".
        if (firstLetter.equalsIgnoreCase("+")) {
            if (tempNumber.length() < countryCodeLength + 5) {
                String regexString = String.format("(\\d{%d})(\\d+)", countryCodeLength);
                tempNumber = tempNumber.replaceAll(regexString, "$1 $2");
                return tempNumber;
            } else if (tempNumber.length() < countryCodeLength + 8) {
                String regexString = String.format("(\\d{%d})(\\d{1})(\\d+)", countryCodeLength);
                tempNumber = tempNumber.replaceAll(regexString, "$1 $2 $3");
                return tempNumber;
            } else{
                String regexString = String.format("(\\d{%d})(\\d{1})(\\d{3})(\\d+)", countryCodeLength);
                tempNumber = tempNumber.replaceAll(regexString, "$1 $2 $3$4");
                return tempNumber;
            }
        } else {

            // Without a "+", the country code is not used. Fewer than 7 characters split after
            // three digits ("12345" gives "123 45"). Longer input brackets the first three digits
            // ("1234567" gives "(123) 4567").
            if (tempNumber.length() < 7){
                String regexString = String.format("(\\d{3})(\\d+)", countryCodeLength);
                tempNumber = tempNumber.replaceAll(regexString, "$1 $2");
                return tempNumber;
            } else{
                String regexString = String.format("(\\d{3})(\\d{3})(\\d+)", countryCodeLength);
                tempNumber = tempNumber.replaceAll(regexString, "($1) $2$3");
                return tempNumber;
            }
        }
    }


    public static String parseAddress (JSONObject featureCollection){
        String jsonAddress = null;
        try {
            // `getJSONArray` and `getJSONObject` throw when the features or properties key is
            // absent. The catch then returns null, the same as for an empty feature list.
            JSONArray jsonFeatures = featureCollection.getJSONArray(Definitions.FEATURES_KEY);
            if (jsonFeatures.length() > 0){
                JSONObject firstFeature = jsonFeatures.getJSONObject(0);
                JSONObject featureProperties = firstFeature.getJSONObject(Definitions.PROPERTIES_KEY);
                // Only the first feature is read. With a street, the house number is appended
                // after a space and the county after a comma, each only if present. Without a
                // street, the label value is used, and its absence also ends in null.
                if (featureProperties.has(Definitions.STREET_KEY)){
                    jsonAddress = featureProperties.getString(Definitions.STREET_KEY);
                    if (featureProperties.has(Definitions.HOUSE_NUMBER_KEY)){
                        jsonAddress = jsonAddress + " " + featureProperties.getString(Definitions.HOUSE_NUMBER_KEY);
                    }
                    if (featureProperties.has(Definitions.COUNTY_KEY)){
                        jsonAddress = jsonAddress + ", " + featureProperties.getString(Definitions.COUNTY_KEY);
                    }
                } else{
                    jsonAddress = featureProperties.getString(Definitions.LABEL_KEY);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAddress;
    }

    public static String parseAddress (List<Address> addresses){
        String address = null;
        // Only the first address is used. An empty list returns null, while an address with no
        // thoroughfare, sub-thoroughfare or locality returns the empty string.
        if (addresses.size() > 0){
            Address currentAddress = addresses.get(0);
            address = "";
            if (currentAddress.getThoroughfare() != null){
                address = address + currentAddress.getThoroughfare();
            }
            if (currentAddress.getSubThoroughfare() != null){
                address = address + ", " + currentAddress.getSubThoroughfare();
            }
            if (currentAddress.getLocality() != null){
                address = address + ", " + currentAddress.getLocality();
            }
        }
        return address;
    }

    //region Patent Format
    public static String formatPatent (String stringNoFormat){
        // The length limit is checked on the raw input, before cleaning. So eight characters
        // containing separators still pass, but nine do not. The input must be non-null.
        String formattedPatent = stringNoFormat;

        if (formattedPatent.length() > 8){
            return null;
        }

        formattedPatent = cleanString(formattedPatent);


        int patentLength = formattedPatent.length();

        // After cleaning, a 4-character value gets one dash before its last two characters: "ABCD"
        // becomes "AB-CD".
        if (patentLength > 3 && patentLength < 5){
            int substringLength = patentLength - 2;
            formattedPatent = insertStringAtIndex(formattedPatent, "-", substringLength);
            patentLength = formattedPatent.length();
        } else if (patentLength >= 5 && patentLength < 8){

            int substringLength = patentLength - 2;
            formattedPatent = insertStringAtIndex(formattedPatent, "-", substringLength);

            substringLength = patentLength - 4;
            formattedPatent = insertStringAtIndex(formattedPatent, "-", substringLength);
        }

        return formattedPatent;
    }

    public static String patentFromString (String stringNoFormatPatent, String stringNoFormatDni){
        // `stringNoFormatDni` must be non-null. When it is empty, the trailing group is two
        // characters long; otherwise it is one.
        String formattedPatent = stringNoFormatPatent;
        formattedPatent = cleanString(formattedPatent);
        int patentLength = formattedPatent.length();
        int endFormat = 1;

        if (stringNoFormatDni.equalsIgnoreCase("")){
            endFormat = 2;
        }
        // With an ID number present, more than 5 cleaned characters is rejected with null.
        if (patentLength > 5 && endFormat == 1){
            return null;
        }
        // Dashes are inserted from the right, using the original length. Example with an ID number
        // present: "ABCDE" gives "ABCD-E", then "AB-CD-E". Without one, "ABCDEF" gives "ABCD-EF",
        // then "AB-CD-EF".
        if (patentLength > endFormat){
            int substringLength = patentLength - endFormat;
            formattedPatent = insertStringAtIndex(formattedPatent, "-", substringLength);
        }

        if (patentLength > endFormat + 2){
            int substringLength = patentLength - (endFormat + 2);
            formattedPatent = insertStringAtIndex(formattedPatent, "-", substringLength);

        }
        return formattedPatent;
    }

    public static String dniFromString (String stringNoFormatDni, String stringNoFormatVerifierDigit){
        String formattedDni = stringNoFormatDni;
        formattedDni = cleanString(formattedDni);
        int dniLength = formattedDni.length();
        // More than nine cleaned characters is rejected only when a verifier digit is also
        // supplied.
        if (dniLength > 9 && !stringNoFormatVerifierDigit.equalsIgnoreCase("")){
            return null;
        }

        // The verifier must be empty, or a single digit, "k" or "K"; anything else returns null.
        if (!stringNoFormatVerifierDigit.matches("[0-9kK]?")) return null; // verify verifierDigit

        String rutString = formattedDni + stringNoFormatVerifierDigit;
        ChileanRut chileanRut = new ChileanRut();
        // The cleaned number and verifier are joined and passed to `formatRut`. Its result is
        // upper-cased, so a "k" verifier comes back as "K".
        String validatedRut = chileanRut.formatRut(rutString, true).toUpperCase();
        return validatedRut;
    }

    /**
     * Removes every bracket, dot, space, plus and dash, and keeps all other characters. For
     * example, "(AB) 12-34" becomes "AB1234". Unlike the phone formatter, this also drops "+" and
     * keeps letters.
     */
    public static String cleanString (String stringToConvert){
        String cleanedString = stringToConvert;
        cleanedString = cleanedString.replace("(", "");
        cleanedString = cleanedString.replace(")", "");
        cleanedString = cleanedString.replace(".", "");
        cleanedString = cleanedString.replace(" ", "");
        cleanedString = cleanedString.replace("+", "");
        cleanedString = cleanedString.replace("-", "");

        return cleanedString;
    }
    //endregion

    public static float progressForScoreData (ScoreVariableModel variableModel, float start, float max){
        // validate max points and start points
        float progress = 0f;
        // Places used points on a two-segment gauge. Used points below the given points fall on 0
        // to `start`. Used points up to given plus max points fall on `start` to `start + max`.
        // Anything beyond returns `Float.MAX_VALUE` as an overflow marker.
        double maxPoints = variableModel.getMaxPoints() + variableModel.getGivenPoints();

        // This condition reduces to used < given points. Example: with given 10, max 100, start 20
        // and max width 80, used 5 takes this branch, used 60 takes the next one, and used 110
        // takes the overflow branch.
        if (maxPoints - variableModel.getUsedPoints() > variableModel.getMaxPoints()){
            // A zero denominator counts as a full segment (1.0) instead of dividing by zero.
            double progressDouble = variableModel.getGivenPoints() != 0 ? variableModel.getUsedPoints() / variableModel.getGivenPoints() : 1.0;
            progress = (float) progressDouble * start;
        } else if (maxPoints - variableModel.getUsedPoints() > 0){
            double progressDouble = variableModel.getMaxPoints() != 0 ? (variableModel.getUsedPoints() - variableModel.getGivenPoints()) / variableModel.getMaxPoints() : 1.0;
            progress = (float) progressDouble * max + start;
        } else{
            progress = Float.MAX_VALUE;
        }
        return  progress;
    }

    /**
     * Floors each variable's points and each interval's points and values. The fraction dropped at
     * each step is carried into the next step through `updateValue`, and the last item of each
     * list absorbs the remaining shortfall. The models are changed in place.
     */
    public static void roundPointsAndDataForScore (ScoreModel scoreModel){
        Integer counter = 0;
        double sumPoints = 0.0;
        double overWeightedNumber = 0.0;
        for (ScoreVariableModel variableModel: scoreModel.getVariables()) {
            // Flags the final variable, which alone absorbs the remainder. An empty variable list
            // skips the loop entirely.
            boolean lastVariable = (counter == scoreModel.getVariables().size() - 1) ? true : false; // check last variable to adjust points decimals
            double pointsValue = variableModel.getPoints();
            double [] values = {pointsValue,overWeightedNumber};
            updateValue(values);
            pointsValue = values[0];
            overWeightedNumber = values[1];
            sumPoints = sumPoints + pointsValue;

            // Example: points 2.6 and 3.7 floor to 2 (carry 0.6) and 4 (3.7 + 0.6 = 4.3, carry
            // 0.3), a sum of 6. With an amount of 7, the last variable is raised to 5.
            if (lastVariable == true){
                if (sumPoints < scoreModel.getAmount()){
                    pointsValue = pointsValue + (scoreModel.getAmount() - sumPoints);
                }
            }
            // The variable's points are floored before the interval loop, which compares its
            // running sum against these floored points.
            variableModel.setPoints(Math.floor(pointsValue));
            Integer counterIntervals = 0;

            double sumPointsIntervals = 0.0;

            double sumTotalIntervals = 0.0;
            double overWeightedNumberTotalIntervals = 0.0;
            double overWeightedNumberIntervals = 0.0;
            for (ScoreIntervalModel intervalModel: variableModel.getScoreIntervals()) {
                boolean isTimeScore = (variableModel.getType() == Definitions.typeVariableScore.timeTypeScore.getValue() ? true : false); // check  for TimeScore
                boolean lastVariableInterval = (counterIntervals == variableModel.getScoreIntervals().size() - 1) ? true : false; // check last interval to adjust points decimals
                double intervalPointsValue = intervalModel.getPoints();
                double [] valuesIntervals = {intervalPointsValue,overWeightedNumberIntervals};
                updateValue(valuesIntervals);
                intervalPointsValue = valuesIntervals[0];
                overWeightedNumberIntervals = valuesIntervals[1];
                sumPointsIntervals = sumPointsIntervals + intervalPointsValue;

                // Interval values are scaled by 10 so that one decimal survives the flooring. They
                // are divided back by 10 when written.
                double intervalTotalValue = intervalModel.getValue() * 10;
                if (!isTimeScore) {
                    double [] valuesTotalIntervals = {intervalTotalValue,overWeightedNumberTotalIntervals};
                    updateValue(valuesTotalIntervals);
                    intervalTotalValue = valuesTotalIntervals[0];
                    overWeightedNumberTotalIntervals = valuesTotalIntervals[1];
                    sumTotalIntervals = sumTotalIntervals + intervalTotalValue;
                }

                // The last interval gets extra points, based on the variable's used points, when
                // the floored interval sum falls below the variable's points. Its value is raised
                // to reach the variable's total rounded to tenths.
                if (lastVariableInterval == true){
                    if (sumPointsIntervals < variableModel.getPoints()){
                        intervalPointsValue = intervalPointsValue + (variableModel.getUsedPoints() - sumPointsIntervals);
                    }
                    // Example: values 1.25 and 2.35 become 12.5 and 23.5, then floor to 12 (carry
                    // 0.5) and 24 (23.5 + 0.5), a sum of 36. A total of 3.6 rounds to 36, so
                    // nothing is added, and the stored values become 1.2 and 2.4.
                    if (!isTimeScore){
                        if (sumTotalIntervals < Math.round(variableModel.getTotal() * 10)){
                            intervalTotalValue = intervalTotalValue + Math.round((variableModel.getTotal() * 10) - sumTotalIntervals);
                        }
                    }
                }
                // Time score interval values are left as they were; only their points are
                // rewritten.
                if (!isTimeScore) {
                    intervalModel.setValue(intervalTotalValue / 10);
                }
                intervalModel.setPoints(intervalPointsValue);
                counterIntervals++;
            }
            // check data due time scores
            variableModel.checkData();
            counter++;
        }
    }

    /**
     * Works in place on a two-slot array of value then carry, so callers can get both results
     * back. Slot 0 becomes floor(value + carry), and slot 1 becomes the fractional part of value +
     * carry. Example: value 3.7 with carry 0.6 gives 4 and 0.3. The array must have at least two
     * elements.
     */
    public static void updateValue (double [] numbers){
        double value = numbers[0];
        double overWeightedNumber = numbers[1];
        double newValue = value + overWeightedNumber;
        double floorValue = Math.floor(newValue);
        overWeightedNumber = overWeightedNumber + (value - floorValue);

        numbers[0] = floorValue;
        numbers[1] = overWeightedNumber;
    }

    public static VehicleModel obtainVehicleWithUUID (String uuid, List<VehicleModel> vehiclesList){
        for (VehicleModel vehicle: vehiclesList) {
            // Returns the first case-insensitive match, or null when none matches or the list is
            // empty. Each vehicle's UUID must be non-null, because it is the receiver of
            // `equalsIgnoreCase`.
            if (vehicle.getUuid().equalsIgnoreCase(uuid)) return vehicle;
        }
        return null;
    }

    public static Definitions.screenSize currentScreenSize (Context context){
        Definitions.screenSize size = Definitions.screenSize.UNKNOWN;
        // Matches exact `densityDpi` values only. The in-between densities 280, 360 and 420 are
        // folded into HDPI, XHDPI and XXHDPI. Any density not listed, such as 560, keeps
        // `UNKNOWN`.
        int density= context.getResources().getDisplayMetrics().densityDpi;
        switch(density)
        {
            case DisplayMetrics.DENSITY_LOW:
                /* Android: LDPI */
                size = Definitions.screenSize.LDPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                /* Android: MDPI */
                size = Definitions.screenSize.MDPI;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                /* Android: HDPI */
                size = Definitions.screenSize.HDPI;
                break;
            case DisplayMetrics.DENSITY_280:
                /* Android: HDPI */
                size = Definitions.screenSize.HDPI;
                break;
            case DisplayMetrics.DENSITY_420:
                /* Android: XXHDPI */
                size = Definitions.screenSize.XXHDPI;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                /* Android: XXHDPI */
                size = Definitions.screenSize.XXHDPI;
                break;
            case DisplayMetrics.DENSITY_TV:
                /* Android: TV */
                size = Definitions.screenSize.TV;
                break;
            case DisplayMetrics.DENSITY_360:
                /* Android: XHDPI */
                size = Definitions.screenSize.XHDPI;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                /* Android: XHDPI */
                size = Definitions.screenSize.XHDPI;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                /* Android: XXXHDPI */
                size = Definitions.screenSize.XXXHDPI;
                break;
            default:
                /* Android: Unknown */
        }

        return size;
    }


    /**
     * `stringType` must be non-null. Matching against the `Definitions` keys is case-insensitive,
     * and unmatched input gives `noAnalytics`.
     */
    public static Definitions.typeAnalytics typeAnalyticsFromString(String stringType){
        Definitions.typeAnalytics typeAnalytics = Definitions.typeAnalytics.noAnalytics;
        if (stringType.equalsIgnoreCase(Definitions.ANALYTICS_FIREBASE)){
            typeAnalytics = Definitions.typeAnalytics.firebaseAnalytics;
        } else if (stringType.equalsIgnoreCase(Definitions.ANALYTICS_GAI)){
            typeAnalytics = Definitions.typeAnalytics.googleAnalytics;
        } else if (stringType.equalsIgnoreCase(Definitions.ANALYTICS_ANSWERS)){
            typeAnalytics = Definitions.typeAnalytics.Answers;
        } else if (stringType.equalsIgnoreCase(Definitions.ANALYTICS_MIXPANEL)){
            typeAnalytics = Definitions.typeAnalytics.Mixpanel;
        } else if (stringType.equalsIgnoreCase(Definitions.ANALYTICS_AWSMOBILE)){
            typeAnalytics = Definitions.typeAnalytics.AWSMobile;
        }

        return typeAnalytics;
    }

    /**
     * `stringMapType` must be non-null. Matching is case-insensitive, and unmatched input gives
     * `noMaps`.
     */
    public static Definitions.typeMap typeMapFromString(String stringMapType){
        Definitions.typeMap typeMap = Definitions.typeMap.noMaps;
        if (stringMapType.equalsIgnoreCase(Definitions.GOOGLE_MAP)){
            typeMap = Definitions.typeMap.googleMap;
        } else if (stringMapType.equalsIgnoreCase(Definitions.MAP_BOX)){
            typeMap = Definitions.typeMap.mapBox;
        }

        return typeMap;
    }

    /**
     * Only the last two cases produce their `Definitions` key. The other four, including
     * `noAnalytics`, give the empty string, so this is not a full inverse of
     * `typeAnalyticsFromString`.
     */
    public static String stringFromTypeAnalyticsData(Definitions.typeAnalytics typeAnalytics){
        String result = "";
        switch (typeAnalytics){
            case noAnalytics:

                break;
            case firebaseAnalytics:

                break;
            case googleAnalytics:

                break;
            case Answers:

                break;
            case Mixpanel:
                result = Definitions.ANALYTICS_MIXPANEL;
                break;
            case AWSMobile:
                result = Definitions.ANALYTICS_AWSMOBILE;
                break;
        }

        return result;
    }

    public static String termsAndConditionsFileUrlString (Context context){
        String string = "file:///android_asset/html/terms_conditions_";
        // The suffix comes from string resources, so the chosen HTML file follows the app's
        // resource configuration rather than `currentLocale`.
        string = string + context.getString(R.string.LANGUAGE_SUFFIX);
        string = string + ".html";

        return string;
    }

    public static String sosTermsAndConditionsFileUrlString(Context context){
        String string = "file:///android_asset/html/";
        // The file name is prefixed with the configured provider name in lower case. A missing
        // provider string would make `toLowerCase` fail.
        string = string + ConfigurationManager.currentConfiguration().sosProviderString().toLowerCase();
        string = string + "_terms_conditions_";
        string = string + context.getString(R.string.LANGUAGE_SUFFIX);
        string = string + ".html";

        return string;
    }

    /**
     * Null-safe. Only the one `Definitions` key is recognised, case-insensitively, and anything
     * else gives `noType`.
     */
    public static Definitions.typeMobileSource typeMobileSourceForString (String stringSource){
        Definitions.typeMobileSource typeSource = Definitions.typeMobileSource.noType;
        if (stringSource != null){
            if (stringSource.equalsIgnoreCase(Definitions.DRIVERSITI_KEY)){
                typeSource = Definitions.typeMobileSource.Driversiti;
            }
        }
        return typeSource;
    }

    /**
     * Null-safe. The debug and release keys are matched case-insensitively, and anything else
     * gives `noMobileSource`.
     */
    public static Definitions.typeMobileSourceLevel typeMobileSourceLevelForString (String stringLevel){
        Definitions.typeMobileSourceLevel typeLevel = Definitions.typeMobileSourceLevel.noMobileSource;
        if (stringLevel != null){
            if (stringLevel.equalsIgnoreCase(Definitions.DEBUG_KEY)){
                typeLevel = Definitions.typeMobileSourceLevel.debugMobileSource;
            } else if (stringLevel.equalsIgnoreCase(Definitions.RELEASE_KEY)){
                typeLevel = Definitions.typeMobileSourceLevel.releaseMobileSource;
            }
        }
        return typeLevel;
    }

    /**
     * Returns the width of the default display in pixels, as reported by `Display.getSize`.
     */
    public static int currentWidthScreen (Context context){
        int width = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        width = size.x;

        return width;
    }

    /**
     * Reads framework internals by reflection: the current activity thread, its private activity
     * map, and each record's paused flag. It returns the first record that is not paused, in the
     * map's iteration order. It returns null when no activity is running unpaused, or when any
     * class, method or field is missing or inaccessible.
     */
    @Nullable
    public static Activity getCurrentActivity() {

        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            if (activities == null) {
                return null;
            }
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }
}
