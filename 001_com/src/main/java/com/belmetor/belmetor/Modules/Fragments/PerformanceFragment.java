/*
 * Fetches performance data and draws it as two bar charts, one of distance values and one of score
 * values. Chart styling is applied once when views are inflated, before any data exists. Each
 * resume calls requestData, which checks shouldRequestData first. On success the response is kept
 * in currentData and showData is called; showData reads both series from currentData and ignores
 * its argument. Errors hide the loading indicator and are shown by the hosting BaseActivity.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.belmetor.belmetor.Modules.Activities.BaseActivity;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Helpers.DataClosure;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.PeformanceModelResponse;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.PerformanceDistanceModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.PerformanceScoreModel;
import com.belmetor.belmetor.Modules.Managers.ErrorManager.ErrorModel;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.List;

public class PerformanceFragment extends BaseFragment {

    LinearLayout distanceChartLayout;
    BarChart distanceChart;
    LinearLayout timeChartLayout;
    BarChart timeChart;
    TextView distanceChartTextView;
    TextView timeChartTextView;
    /**
     * Last performance response. The success callback sets it and showData reads it, so it must be
     * assigned before showData runs.
     */
    PeformanceModelResponse currentData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resourceId = R.layout.fragment_performance;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void inflateViews(View root_view) {
        super.inflateViews(root_view);
        this.distanceChartLayout = (LinearLayout)root_view.findViewById(R.id.distanceChartLayout);
        this.distanceChart = (BarChart)root_view.findViewById(R.id.distanceChart);
        this.timeChartLayout = (LinearLayout)root_view.findViewById(R.id.timeChartLayout);
        this.timeChart = (BarChart)root_view.findViewById(R.id.timeChart);
        this.distanceChartTextView = (TextView)root_view.findViewById(R.id.distanceChartTextView);
        this.timeChartTextView = (TextView)root_view.findViewById(R.id.timeChartTextView);

        // Styling runs right after the charts are found, so the empty charts already have their
        // final look.
        this.setupCharts();
    }

    @Override
    public void requestData() {
        super.requestData();
        // The superclass step always runs; this guard only controls the fetch. No parameters are
        // sent, and no no-connection callback is given.
        if (this.shouldRequestData()) {

            forceUpdate = false;
            showLoading(getString(R.string.LOADING), null);
            currentDataManager.requestData(this.getActivity(), Definitions.typeData.performanceData, false, null, null, new DataClosure() {
                @Override
                public void runWithParameters(Object value) {
                    super.runWithParameters(value);
                    currentData = (PeformanceModelResponse)value;
                    // showData ignores its argument and draws from currentData, so an empty list
                    // is enough once currentData is assigned.
                    ArrayList<PerformanceScoreModel> emptyList = new ArrayList<>();
                    showData(emptyList);
                    hideLoading();
                }
            }, new DataClosure(){
                @Override
                public void runWithParameters(Object value) {
                    super.runWithParameters(value);
                    hideLoading();
                    ((BaseActivity)getActivity()).showError((ErrorModel)value,null);
                }
            }, null);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so returning to the screen refetches whenever
        // shouldRequestData allows it.
        this.requestData();
    }

    private void setupCharts() {

        // One Description with empty text serves both charts, so neither draws a description
        // label.
        Description description = new Description();
        description.setText("");

        // Resolved once and used for the axis labels and left axis lines of both charts.
        int textColor = getResources().getColor(R.color.gray_text_color);

        distanceChart.setBackgroundColor(Color.TRANSPARENT);
        distanceChart.setBorderColor(Color.TRANSPARENT);
        distanceChart.setDescription(description);
        // An empty no-data text leaves the chart blank until data arrives, instead of showing a
        // message.
        distanceChart.setNoDataText("");
        distanceChart.setDrawBarShadow(false);
        distanceChart.setDrawValueAboveBar(false);
        distanceChart.setMaxVisibleValueCount(40);
        distanceChart.setPinchZoom(true);
        distanceChart.setHighlightFullBarEnabled(false);
        Legend distanceLegend = distanceChart.getLegend();
        // Legends are off, so the data set labels given in showData never appear.
        distanceLegend.setEnabled(false);


        timeChart.setBackgroundColor(Color.TRANSPARENT);
        timeChart.setBorderColor(Color.TRANSPARENT);
        timeChart.setDescription(description);
        timeChart.setNoDataText("");
        timeChart.setDrawBarShadow(false);
        timeChart.setDrawValueAboveBar(false);
        timeChart.setMaxVisibleValueCount(40);
        timeChart.setPinchZoom(true);
        timeChart.setHighlightFullBarEnabled(false);
        Legend timeLegend = timeChart.getLegend();
        timeLegend.setEnabled(false);

        // X axes sit at the bottom and show labels only, with no grid or axis line.
        XAxis distanceXAxis = distanceChart.getXAxis();
        distanceXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        distanceXAxis.setDrawGridLines(false);
        distanceXAxis.setDrawAxisLine(false);
        distanceXAxis.setDrawLabels(true);
        distanceXAxis.setTextColor(textColor);

        // The left Y axis carries the scale: labels, horizontal grid lines and a 1.0-width axis
        // line in the text color.
        YAxis distanceAxisLeft = distanceChart.getAxisLeft();
        distanceAxisLeft.setDrawGridLines(true);
        distanceAxisLeft.setDrawAxisLine(true);
        distanceAxisLeft.setDrawLabels(true);
        distanceAxisLeft.setAxisLineWidth(1.0f);
        distanceAxisLeft.setAxisLineColor(textColor);
        distanceAxisLeft.setTextColor(textColor);

        // The right Y axis is fully hidden, so values are read from the left axis alone.
        YAxis distanceAxisRight = distanceChart.getAxisRight();
        distanceAxisRight.setDrawGridLines(false);
        distanceAxisRight.setDrawAxisLine(false);
        distanceAxisRight.setDrawLabels(false);

        XAxis timeAxisXAxis = timeChart.getXAxis();
        timeAxisXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        timeAxisXAxis.setDrawGridLines(false);
        timeAxisXAxis.setDrawAxisLine(false);
        timeAxisXAxis.setDrawLabels(true);
        timeAxisXAxis.setTextColor(textColor);

        YAxis timeAxisLeft = timeChart.getAxisLeft();
        timeAxisLeft.setDrawGridLines(true);
        timeAxisLeft.setDrawAxisLine(true);
        timeAxisLeft.setDrawLabels(true);
        timeAxisLeft.setAxisLineWidth(1.0f);
        timeAxisLeft.setAxisLineColor(textColor);
        timeAxisLeft.setTextColor(textColor);

        YAxis timeAxisRight = timeChart.getAxisRight();
        timeAxisRight.setDrawGridLines(false);
        timeAxisRight.setDrawAxisLine(false);
        timeAxisRight.setDrawLabels(false);
    }

    @Override
    protected void showData(List<? extends BaseModel> value) {
        int tealColor = getResources().getColor(R.color.teal_color);
        // The base class's currentDataList is pointed at the distance series, not at the list
        // passed in.
        currentDataList = currentData.getDistance();

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        // Bars are placed by position: distances of 3.5, 7 and 0 become entries (0, 3.5), (1, 7)
        // and (2, 0), one bar per item in list order.
        int x = 0;
        for (PerformanceDistanceModel distance:currentData.getDistance()) {
            float y = distance.getValue();
            yVals1.add(new BarEntry(x, y));
            x++;
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "Distance");
        set1.setColor(tealColor);


        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData distanceData = new BarData(dataSets);
        // A bar width of 0.6 in x units leaves a 0.4 gap between neighbouring bars one unit apart.
        // Values are not printed on the bars.
        distanceData.setBarWidth(0.6f);
        distanceData.setDrawValues(false);
        distanceChart.setData(distanceData);
        // notifyDataSetChanged makes the chart recompute its ranges from the new data, and
        // invalidate redraws it.
        distanceChart.notifyDataSetChanged();
        distanceChart.invalidate();

        // The same steps build timeChart from the score series, reusing yVals1, x and set1 after
        // resetting them, so its index also starts at 0.
        yVals1 = new ArrayList<BarEntry>();
        x = 0;
        for (PerformanceScoreModel score:currentData.getScore()) {
            float y =score.getValue();
            yVals1.add(new BarEntry(x, y));
            x++;
        }

        set1 = new BarDataSet(yVals1, "Distance");
        set1.setColor(tealColor);

        dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData timeData = new BarData(dataSets);
        timeData.setBarWidth(0.6f);
        timeData.setDrawValues(false);
        timeChart.setData(timeData);
        timeChart.notifyDataSetChanged();
        timeChart.invalidate();

    }


}
