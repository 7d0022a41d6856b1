package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

import java.util.List;

/**
 * Custom adapter for a row layout
 */
public class TripsAdapter extends ListCustomAdapter {

    public static class TripRow {
        TextView titleTripTv;
        TextView durationTripTv;
        TextView dateTripTv;
        TextView distanceTripTv;
        RatingBar ratingBar;


    }

    //region Constructor
    public TripsAdapter(Context context, List<? extends BaseModel> data) {
        super(context, data);
        // Set after super() so every new trip row inflates row_trip_layout.
        this.layoutId = R.layout.row_trip_layout;

    }

    //endregion

    //region Public Method
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //you don't need to declare a new row each time.

        TripModel trip;
        TripRow row;


        View returnView;
        //you haven't declared any row yet - so it's null
        if (convertView == null) {

            //create your row and a viewHolder object based on the class declared earlier
            row = new TripRow();

            //get your object
            trip = (TripModel) currentData.get(position);

            //initialize your row with your desired layout
            returnView = inflater.inflate(layoutId, null);

            //This is an important part.
            //You need to initialize your viewHolder with the content
            //you've declared earlier in your row
            row.titleTripTv = (TextView) returnView.findViewById(R.id.titleTrip);

            row.dateTripTv = (TextView) returnView.findViewById(R.id.dateTrip);
            row.distanceTripTv = (TextView) returnView.findViewById(R.id.distanceTrip);
            row.durationTripTv = (TextView) returnView.findViewById(R.id.durationTrip);
            row.ratingBar = (RatingBar) returnView.findViewById(R.id.ratingBar);

            //attach viewHolder and convertView
            returnView.setTag(row);

        } else {

            //get your viewHolder
            row = (TripRow) convertView.getTag();
            returnView = convertView;
            // The trip is read in both branches, so a recycled view is rebound to the item at its
            // new position.
            trip = (TripModel) currentData.get(position);

        }

        //set the rating of row
        if (row.ratingBar != null) {
            // ratingBar and durationTripTv are null-checked, so the layout may omit them; the
            // other views are required. The bar is made non-focusable so it does not take focus
            // from the list row. Without scores the rating stays at 0 stars.
            row.ratingBar.setFocusable(false);
            float jooyStars = 0;
            if (trip.getScores() != null) {
                jooyStars = trip.getScores().getJooyScore();
            }
            row.ratingBar.setRating(jooyStars);
        }

        Resources res = context.getResources();

        UtilsManager utilsManager = new UtilsManager();
        // The title joins the trip day and the elapsed time since getEnded(), inserted through
        // AGO_FORMAT_STRING.
        row.titleTripTv.setText(trip.getTripDayString() + " - " + String.format(res.getString(R.string.AGO_FORMAT_STRING), utilsManager.formatElapsedTime(context, trip.getEnded())));

        //set the duration of row
        if(row.durationTripTv!=null){
            // Hours are shown only when positive. For example, 1 hour 5 minutes gives "1h 5m", and
            // 0 hours 40 minutes gives "40m".
            if (trip.getHours() > 0)
                row.durationTripTv.setText(trip.getHours() + "h " + trip.getMinutes() + "m");
            else
                row.durationTripTv.setText(trip.getMinutes() + "m");
        }


        row.dateTripTv.setText(trip.getStartedString() + " - " + trip.getEndedString());
        // getDistance() must return a floating-point value for %.1f. 12.345 becomes "12.3 KM", and
        // the default locale may use a comma as the decimal separator.
        row.distanceTripTv.setText(String.format("%.1f KM", trip.getDistance()));

        return returnView;
    }
    //endregion


}
