/*
 * Collects a seven-question rating of a finished SOS case and posts it to the server. initializer
 * reads the case id from the PARAM_1 extra and adds seven SosRateLayout rows to three section
 * containers. The send button calls saveAssessment, which builds the request path from the
 * provider, the evaluate constant and the case id, and posts the body from parametersAssesment. On
 * success a thank-you alert leads back to InitActivity. On failure an error alert leaves the user
 * on the filled-in form.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Layouts.SosRateLayout;
import com.belmetor.belmetor.Modules.Managers.ConfigurationManager.ConfigurationManager;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.VehicleModel;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SOSRateActivity extends BaseActivity {

    /////////////////////////////////////////////////////////
    // Attributes

    LinearLayout callCenterLayout;
    LinearLayout technichalSupportLayout;
    LinearLayout generalServiceLayout;
    EditText commentsEditText;
    Button sendButton;

    /**
     * Each rating row is created at runtime in initializer, and its currentValue is only read when
     * the assessment is built for sending.
     */
    SosRateLayout callCenterSpeedRateLayout;
    SosRateLayout callCenterQualityRateLayout;
    SosRateLayout assistanceSpeedRateLayout;
    SosRateLayout assistanceQualityRateLayout;
    SosRateLayout assistanceSolutionRateLayout;
    SosRateLayout overallExperienceRateLayout;
    SosRateLayout overallSharingRateLayout;

    /**
     * The SOS case being rated. It is the last path segment of the evaluate request, and a missing
     * PARAM_1 extra leaves it null.
     */
    String idSos;

    /**
     * SCORING_KEY and COMMENTS_KEY name the two top-level fields of the request body. The other
     * strings are sent as the type value that identifies each rating, so renaming any of them
     * changes what the server receives.
     */
    static String SCORING_KEY = "scoring";
    static String CALL_CENTER_SPEED_KEY = "callcenter_speed";
    static String CALL_CENTER_QUALITY_KEY = "callcenter_quality";
    static String ASSISTANCE_SPEED_KEY = "assistance_speed";
    static String ASSISTANCE_QUALITY_KEY = "assistance_quality";
    static String ASSISTANCE_SOLUTION_KEY = "assistance_solution";
    static String OVERALL_EXPERIENCE_KEY = "overall_experience";
    static String OVERALL_SHARING_KEY = "overall_sharing";
    static String COMMENTS_KEY = "comments";

    /////////////////////////////////////////////////////////
    // App

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout id and navigation flag must be in place before super.onCreate runs the
        // base-class setup.
        activityId = R.layout.activity_sosrate;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
        // requestData is called only after the base creation and the controls are set up.
        requestData();
    }

    /////////////////////////////////////////////////////////
    // Initializers

    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);

        // Controls
        callCenterLayout =  (LinearLayout) findViewById(R.id.callCenterLayout);
        technichalSupportLayout =  (LinearLayout) findViewById(R.id.technichalSupportLayout);
        generalServiceLayout =  (LinearLayout) findViewById(R.id.generalServiceLayout);
        commentsEditText =  (EditText) findViewById(R.id.commentsEditText);
        sendButton =  (Button) findViewById(R.id.sendButton);

        // Bundle
        Bundle b = getIntent().getExtras();
        idSos = b.getString(Definitions.PARAM_1);

        // The order of the addView calls fixes the on-screen order inside each section, and the
        // title strings 0 to 6 follow that order. The call center section gets two rows, technical
        // support three and general service two.
        callCenterSpeedRateLayout = new SosRateLayout(this);
        callCenterLayout.addView(callCenterSpeedRateLayout);
        callCenterSpeedRateLayout.updateText(getString(R.string.SOS_RATE_0_TITLE));

        callCenterQualityRateLayout = new SosRateLayout(this);
        callCenterLayout.addView(callCenterQualityRateLayout);
        callCenterQualityRateLayout.updateText(getString(R.string.SOS_RATE_1_TITLE));

        assistanceSpeedRateLayout = new SosRateLayout(this);
        technichalSupportLayout.addView(assistanceSpeedRateLayout);
        assistanceSpeedRateLayout.updateText(getString(R.string.SOS_RATE_2_TITLE));

        assistanceQualityRateLayout = new SosRateLayout(this);
        technichalSupportLayout.addView(assistanceQualityRateLayout);
        assistanceQualityRateLayout.updateText(getString(R.string.SOS_RATE_3_TITLE));

        assistanceSolutionRateLayout = new SosRateLayout(this);
        technichalSupportLayout.addView(assistanceSolutionRateLayout);
        assistanceSolutionRateLayout.updateText(getString(R.string.SOS_RATE_4_TITLE));

        overallExperienceRateLayout = new SosRateLayout(this);
        generalServiceLayout.addView(overallExperienceRateLayout);
        overallExperienceRateLayout.updateText(getString(R.string.SOS_RATE_5_TITLE));

        overallSharingRateLayout = new SosRateLayout(this);
        generalServiceLayout.addView(overallSharingRateLayout);
        overallSharingRateLayout.updateText(getString(R.string.SOS_RATE_6_TITLE));

        // Values are read from the rows at tap time, so whatever is selected when the button is
        // pressed is what gets sent.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAssessment();
            }
        });
    }

    /////////////////////////////////////////////////////////
    // UI

    private JSONObject parametersAssesment() {
        VehicleModel vehicle = currentDataManager.getMainData().getVehicles().get(0);

        JSONObject retValue = new JSONObject();

        // Each rating becomes a map holding TYPE_KEY and VALUE_KEY. JSONArray wraps each map as an
        // object, giving {"scoring":[{TYPE_KEY:"callcenter_speed", VALUE_KEY:"4"}, ...],
        // "comments":"..."} with the seven entries in row order.
        List<HashMap<String, String>> scoringMapList = new ArrayList<HashMap<String, String>>();

        HashMap<String,String> scoring1MapList = new HashMap<String,String>();
        scoring1MapList.put(Definitions.TYPE_KEY, "" + CALL_CENTER_SPEED_KEY);
        // Concatenating with "" turns whatever currentValue returns into a string, so a rating of
        // 4 is sent as "4", not as a number.
        scoring1MapList.put(Definitions.VALUE_KEY, "" + callCenterSpeedRateLayout.currentValue());
        scoringMapList.add(scoring1MapList);

        HashMap<String,String> scoring2MapList = new HashMap<String,String>();
        scoring2MapList.put(Definitions.TYPE_KEY, "" + CALL_CENTER_QUALITY_KEY);
        scoring2MapList.put(Definitions.VALUE_KEY, "" + callCenterQualityRateLayout.currentValue());
        scoringMapList.add(scoring2MapList);

        HashMap<String,String> scoring3MapList = new HashMap<String,String>();
        scoring3MapList.put(Definitions.TYPE_KEY, "" + ASSISTANCE_SPEED_KEY);
        scoring3MapList.put(Definitions.VALUE_KEY, "" + assistanceSpeedRateLayout.currentValue());
        scoringMapList.add(scoring3MapList);

        HashMap<String,String> scoring4MapList = new HashMap<String,String>();
        scoring4MapList.put(Definitions.TYPE_KEY, "" + ASSISTANCE_QUALITY_KEY);
        scoring4MapList.put(Definitions.VALUE_KEY, "" + assistanceQualityRateLayout.currentValue());
        scoringMapList.add(scoring4MapList);

        HashMap<String,String> scoring5MapList = new HashMap<String,String>();
        scoring5MapList.put(Definitions.TYPE_KEY, "" + ASSISTANCE_SOLUTION_KEY);
        scoring5MapList.put(Definitions.VALUE_KEY, "" + assistanceSolutionRateLayout.currentValue());
        scoringMapList.add(scoring5MapList);

        HashMap<String,String> scoring6MapList = new HashMap<String,String>();
        scoring6MapList.put(Definitions.TYPE_KEY, "" + OVERALL_EXPERIENCE_KEY);
        scoring6MapList.put(Definitions.VALUE_KEY, "" + overallExperienceRateLayout.currentValue());
        scoringMapList.add(scoring6MapList);

        HashMap<String,String> scoring7MapList = new HashMap<String,String>();
        scoring7MapList.put(Definitions.TYPE_KEY, "" + OVERALL_SHARING_KEY);
        scoring7MapList.put(Definitions.VALUE_KEY, "" + overallSharingRateLayout.currentValue());
        scoringMapList.add(scoring7MapList);

        // An empty comment field produces "", and that empty comment is still included in the
        // body.
        String commentValue = commentsEditText.getText().toString();
        if (commentValue == null) commentValue = "";

        // Failures while filling the object are swallowed, so a partly built body can be returned
        // and sent.
        try {
            retValue.put(SCORING_KEY, new JSONArray(scoringMapList));
            retValue.put(COMMENTS_KEY, commentValue);
        } catch (Exception e) {
            // Do nothing
        }

        return retValue;
    }

    private void backToInit () {
        // FLAG_ACTIVITY_CLEAR_TOP finishes every activity stacked above an existing InitActivity,
        // so the rating and tracking screens are removed instead of remaining in the back stack.
        Intent intent = new Intent(this, InitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /////////////////////////////////////////////////////////
    // Communication

    private void saveAssessment() {
        // The path segments are sent in this order: provider string, then the evaluate constant,
        // then the case id.
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(ConfigurationManager.currentConfiguration().sosProviderString());
        arrayList.add(Definitions.EVALUATE);
        arrayList.add(idSos);

        // The loader is shown before the request starts, and both the success and failure
        // callbacks hide it again.
        showLoading(null,null);
        // parametersAssesment is evaluated here, at tap time, so the body reflects the current
        // rows and comment text.
        currentDataManager.requestPostData(this, Definitions.typeData.sosEvaluate, false, arrayList, parametersAssesment(),
                new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        hideLoading();
                        showAlert(getString(R.string.THANK_YOU), getString(R.string.SOS_RATE_SUCCESS),
                                new DataClosure() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // The return to InitActivity happens only after the user
                                        // dismisses the thank-you alert.
                                        backToInit();
                                    }
                                }, null);
                    }
                },
                new DataClosure() {
                    @Override
                    public void runWithParameters(Object data) {
                        super.runWithParameters(data);
                        hideLoading();
                        // The error alert has no follow-up action, so the form keeps its values
                        // and the user can press send again.
                        showAlert(getString(R.string.ERROR), getString(R.string.SOS_RATE_FAILURE), null,
                                null);
                    }
                }, onNoConnectionClosure() );
    }

}
