/*
 * Compound view that inflates a layout holding a title, subtitle and axis labels plus a bar chart,
 * and shows a series of daily distances. Each constructor inflates the layout into itself, binds
 * the views and then styles the chart. Binding must come first because the chart borrows its text
 * colors from the title and subtitle. showDistanceData turns the list into one bar per entry,
 * draws it, and fills in the total, the maximum and the first and last day labels.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.PerformanceDistanceModel;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.List;

public class DashboardStatisticLayout extends LinearLayout {

    // Views
    TextView titleTv;
    TextView subTitleTv;
    TextView maxValueTv;
    TextView minXValueTv;
    TextView maxXValueTv;
    BarChart mainChart;
    Context context;

    public DashboardStatisticLayout(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.dashboard_statistic_layout, this, true);

        // Load views
        titleTv = (TextView)findViewById(R.id.titleTv);
        subTitleTv = (TextView)findViewById(R.id.subTitleTv);
        maxValueTv = (TextView)findViewById(R.id.maxValueTv);
        minXValueTv = (TextView)findViewById(R.id.minXValueTv);
        maxXValueTv = (TextView)findViewById(R.id.maxXValueTv);
        mainChart = (BarChart)findViewById(R.id.mainChart);

        setupCharts();
    }

    public DashboardStatisticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.dashboard_statistic_layout, this, true);

        // Load views
        titleTv = (TextView)findViewById(R.id.titleTv);
        subTitleTv = (TextView)findViewById(R.id.subTitleTv);
        maxValueTv = (TextView)findViewById(R.id.maxValueTv);
        mainChart = (BarChart)findViewById(R.id.mainChart);
        minXValueTv = (TextView)findViewById(R.id.minXValueTv);
        maxXValueTv = (TextView)findViewById(R.id.maxXValueTv);

        setupCharts();
    }

    public DashboardStatisticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.dashboard_statistic_layout, this, true);

        // Load views
        titleTv = (TextView)findViewById(R.id.titleTv);
        subTitleTv = (TextView)findViewById(R.id.subTitleTv);
        maxValueTv = (TextView)findViewById(R.id.maxValueTv);
        mainChart = (BarChart)findViewById(R.id.mainChart);
        minXValueTv = (TextView)findViewById(R.id.minXValueTv);
        maxXValueTv = (TextView)findViewById(R.id.maxXValueTv);

        setupCharts();
    }

    /**
     * Strips the chart down to bare bars: no description, legend, grid, labels, right axis or
     * pinch zoom. Only the left axis line is drawn, in the title color.
     */
    private void setupCharts()
    {
        // Main Chart
        mainChart.setBackgroundColor(Color.TRANSPARENT);
        mainChart.setBorderColor(Color.TRANSPARENT);

        Description description = new Description();
        description.setText("");
        mainChart.setDescription(description);
        mainChart.setNoDataText("");

        mainChart.setDrawBarShadow(false);
        mainChart.setDrawValueAboveBar(false);
        // Applies only when values are drawn, and showDistanceData turns value drawing off.
        mainChart.setMaxVisibleValueCount(7);
        mainChart.setPinchZoom(false);

        XAxis xLabels = mainChart.getXAxis();
        xLabels.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xLabels.setDrawGridLines(false);
        xLabels.setDrawAxisLine(false);
        xLabels.setDrawLabels(false);
        xLabels.setTextColor(subTitleTv.getCurrentTextColor());

        YAxis yLabels = mainChart.getAxisLeft();
        yLabels.setDrawGridLines(false);
        yLabels.setDrawAxisLine(true);
        yLabels.setDrawLabels(false);
        yLabels.setAxisLineWidth(1.0f);
        yLabels.setAxisLineColor(titleTv.getCurrentTextColor());
        yLabels.setTextColor(subTitleTv.getCurrentTextColor());
        yLabels.setDrawTopYLabelEntry(false);

        YAxis yLabelsRight = mainChart.getAxisRight();
        yLabelsRight.setDrawGridLines(false);
        yLabelsRight.setDrawAxisLine(false);
        yLabelsRight.setDrawLabels(false);

        mainChart.setHighlightFullBarEnabled(false);

        mainChart.getLegend().setEnabled(false);

    }

    /**
     * The list must be non-null, and its order sets both the bar order and the day labels.
     * Example: values 12.4, 30 and 7.6 give bars at x 0, 1 and 2, a total of 50.0 and a maximum of
     * 30.
     */
    public void showDistanceData(List<PerformanceDistanceModel> dmPerformance) {

        ArrayList<BarEntry> yValues = new ArrayList<>();

        // maxDistance starts at 0, so an empty list, or one holding only negative values, shows a
        // maximum of 0.
        float sumDistance = 0, maxDistance = 0;
        int counter = 0;
        for(PerformanceDistanceModel distanceOfTheDay: dmPerformance) {
            float fDistance = distanceOfTheDay.getValue();
            sumDistance += fDistance;
            if(maxDistance < fDistance) {
                maxDistance = fDistance;
            }
            // The counter places each bar one x unit after the previous one. The 0.6 bar width set
            // below relies on this spacing to leave a 0.4 gap between bars.
            yValues.add(new BarEntry(counter, fDistance));
            counter++;
        }


        // Main chart
        BarDataSet set1;

        set1 = new BarDataSet(yValues, "Distance");
        set1.setColor(titleTv.getCurrentTextColor());

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setBarWidth(0.6f);
        data.setDrawValues(false);
        mainChart.setData(data);
        // notifyDataSetChanged recomputes the chart's ranges from the new data, and invalidate
        // redraws the view.
        mainChart.notifyDataSetChanged();
        mainChart.invalidate();

        // Load the max distance
        String strMaxDistance = String.format("%.0f", maxDistance) + context.getString(R.string.KMS).toLowerCase();
        maxValueTv.setText(strMaxDistance);

        // Total distance
        String strDistance = String.format("%.1f", sumDistance) + context.getString(R.string.KMS).toLowerCase();
        subTitleTv.setText(strDistance);

        // Set min and max days; a label without a day of its own is cleared, not left from earlier
        // data.
        minXValueTv.setText("");
        maxXValueTv.setText("");
        // With a single entry only the first label is set, so that day appears once rather than at
        // both ends.
        if(dmPerformance.size() > 0) {
            minXValueTv.setText(dmPerformance.get(0).getExtendedDay());
            if(dmPerformance.size() > 1) {
                maxXValueTv.setText(dmPerformance.get(dmPerformance.size() - 1).getExtendedDay());
            }
        }
    }
}
