/*
 * Shows one trouble code received as a DTCDetailModel in PARAM_1. The code and title sit in a red
 * header. The description, cause, symptoms and suggestion are each rendered as HTML in their own
 * WebView with JavaScript enabled.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DTCDetailModel;
import com.belmetor.belmetor.R;

public class DTCDetailActivity extends BaseActivity {

    WebView descriptionWebView;
    WebView causeWebView;
    WebView symptonsWebView;
    WebView suggestionWebView;
    LinearLayout codeLayout;
    TextView codeTv;
    TextView descTv;
    DTCDetailModel currentDTCDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_dtcdetail;
        navigationActivity = true;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        this.descriptionWebView = (WebView)findViewById(R.id.descriptionWebView);
        this.causeWebView = (WebView)findViewById(R.id.causeWebView);
        this.symptonsWebView = (WebView)findViewById(R.id.symptonsWebView);
        this.suggestionWebView = (WebView)findViewById(R.id.suggestionWebView);
        this.codeLayout = (LinearLayout)findViewById(R.id.codeLayout);
        this.codeTv = (TextView)findViewById(R.id.codeTv);
        this.descTv = (TextView)findViewById(R.id.descTv);
        this.currentDTCDetail = getIntent().getExtras().getParcelable(Definitions.PARAM_1);
        this.descriptionWebView.getSettings().setJavaScriptEnabled(true);
        // loadDataWithBaseURL is given the text/html type and UTF-8, so the stored text is parsed
        // as HTML markup. Unlike loadData, it does not require characters such as '#' to be
        // percent-encoded.
        this.descriptionWebView.loadDataWithBaseURL("", this.currentDTCDetail.getDescription(), "text/html", "UTF-8", "");
        this.causeWebView.getSettings().setJavaScriptEnabled(true);
        this.causeWebView.loadDataWithBaseURL("",this.currentDTCDetail.getCause(), "text/html", "UTF-8", "");
        this.symptonsWebView.getSettings().setJavaScriptEnabled(true);
        this.symptonsWebView.loadDataWithBaseURL("",this.currentDTCDetail.getSymptom(), "text/html", "UTF-8", "");
        this.suggestionWebView.getSettings().setJavaScriptEnabled(true);
        this.suggestionWebView.loadDataWithBaseURL("",this.currentDTCDetail.getSuggestion(), "text/html", "UTF-8", "");
        // The header color comes from a resource and is the same red for every code.
        int bgColor = context.getResources().getColor(R.color.red_color);
        this.codeLayout.setBackgroundColor(bgColor);
        this.codeTv.setText(this.currentDTCDetail.getCode());
        this.descTv.setText(this.currentDTCDetail.getTitle());
    }
}
