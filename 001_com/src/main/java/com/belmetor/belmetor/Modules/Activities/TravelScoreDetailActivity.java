/*
 * Shows a trip's overall score as a rating and text, then adds one TripScoreDetailLayout for each
 * grading category to the main layout. As a street-view callback, it also positions the panorama
 * at the trip's last point.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.model.LatLng;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Layouts.TripScoreDetailLayout;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TravelModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.TripModel;
import com.belmetor.belmetor.R;

public class TravelScoreDetailActivity extends  BaseActivity implements OnStreetViewPanoramaReadyCallback {
    LinearLayout mainLayout;
    TextView rateDetailTv;
    RatingBar ratingBar;
    TripModel currentTrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_travel_score_detail;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        // Requires a TripModel parcelable under PARAM_1, which is the key TravelDetailActivity
        // uses when opening this screen.
        this.currentTrip = (TripModel)getIntent().getExtras().getParcelable(Definitions.PARAM_1);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
        rateDetailTv = (TextView) findViewById(R.id.rateDetailTv);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        float rate = 0.0f;
        if (currentTrip.getScores() != null) {
            rate = currentTrip.getScores().getJooyScore();
        }

        ratingBar.setRating(rate);
        // For example, a rate of 1.5 is shown as "1.5 de 3"; with no scores the text reads "0.0 de
        // 3".
        rateDetailTv.setText(String.format("%.1f de 3", rate));

        // Without scores there is no grading to show
        if (currentTrip.getScores() == null) {
            return;
        }

        // Eight categories are added in a fixed order, and their getters are dereferenced without
        // null checks. Each call to setTitle writes into the trip's own grading object before that
        // object is displayed.
        TripScoreDetailLayout accelerating = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getAccelerating().setTitle("accelerating");
        accelerating.showData(this.currentTrip.getScores().getGrading().getAccelerating());
        mainLayout.addView(accelerating);

        TripScoreDetailLayout braking = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getBraking().setTitle("braking");
        braking.showData(this.currentTrip.getScores().getGrading().getBraking());
        mainLayout.addView(braking);

        TripScoreDetailLayout efficiency = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getEfficiency().setTitle("efficiency");
        efficiency.showData(this.currentTrip.getScores().getGrading().getEfficiency());
        mainLayout.addView(efficiency);

        TripScoreDetailLayout idle = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getIdle().setTitle("idle");
        idle.showData(this.currentTrip.getScores().getGrading().getIdle());
        mainLayout.addView(idle);

        TripScoreDetailLayout longTime = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getLongTime().setTitle("longTime");
        longTime.showData(this.currentTrip.getScores().getGrading().getLongTime());
        mainLayout.addView(longTime);

        TripScoreDetailLayout speed = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getSpeed().setTitle("speed");
        speed.showData(this.currentTrip.getScores().getGrading().getSpeed());
        mainLayout.addView(speed);

        TripScoreDetailLayout traffic = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getTraffic().setTitle("traffic");
        traffic.showData(this.currentTrip.getScores().getGrading().getTraffic());
        mainLayout.addView(traffic);

        TripScoreDetailLayout turning = new TripScoreDetailLayout(this);
        this.currentTrip.getScores().getGrading().getTurning().setTitle("turning");
        turning.showData(this.currentTrip.getScores().getGrading().getTurning());
        mainLayout.addView(turning);

        // This category is the only one that may be absent, and it is added last when present.
        if(this.currentTrip.getScores().getGrading().getShortDist() != null) {
            TripScoreDetailLayout shortDist = new TripScoreDetailLayout(this);
            this.currentTrip.getScores().getGrading().getShortDist().setTitle("shortDist");
            shortDist.showData(this.currentTrip.getScores().getGrading().getShortDist());
            mainLayout.addView(shortDist);
        }

    }

    /**
     * Needs the trip to be loaded and to have at least one point; otherwise the panorama keeps its
     * current position.
     */
    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama streetViewPanorama) {
        if(this.currentTrip != null && this.currentTrip.getTravel() != null && this.currentTrip.getTravel().size() > 0) {
            TravelModel lastPoint = this.currentTrip.getTravel().get(this.currentTrip.getTravel().size() - 1);
            streetViewPanorama.setPosition(new LatLng(lastPoint.getLat(), lastPoint.getLng()));
        }
    }
}
