// Stand-in for MPAndroidChart v3: it is hosted only on JitPack, which is not reachable here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws its data as bars from zero, with the axes, labels, values, legend and description as configured. */
public class BarChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private String noDataText = "";
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;
    private BarData data;
    private float xMin, xMax, yMax;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(Description description) { this.description = description; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }
    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }
    public void setMaxVisibleValueCount(int count) { maxVisibleValueCount = count; }
    // The chart draws no border and takes no touches.
    public void setBorderColor(int color) {}
    public void setPinchZoom(boolean enabled) {}
    public void setHighlightFullBarEnabled(boolean enabled) {}

    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Works out the value ranges again from the data. */
    public void notifyDataSetChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMax = 0;
        if (data != null) {
            for (IBarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry entry = set.getEntryForIndex(i);
                    xMin = Math.min(xMin, entry.getX() - data.getBarWidth() / 2);
                    xMax = Math.max(xMax, entry.getX() + data.getBarWidth() / 2);
                    yMax = Math.max(yMax, entry.getY());
                }
            }
        }
        yMax = yMax == 0 ? 1 : yMax * 1.1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * dp);
        // The stub also shows the no-data text for data that holds no entries, whereas
        // MPAndroidChart shows it only when the data is null.
        if (data == null || xMin > xMax) {
            paint.setColor(Color.BLACK);
            canvas.drawText(noDataText, (getWidth() - paint.measureText(noDataText)) / 2, getHeight() / 2f, paint);
            return;
        }
        float left = (axisLeft.isDrawLabelsEnabled() ? 30 : 4) * dp, top = 4 * dp;
        float right = getWidth() - (axisRight.isDrawLabelsEnabled() ? 30 : 4) * dp;
        float bottom = getHeight() - (xAxis.isDrawLabelsEnabled() || legend.isEnabled() ? 16 : 4) * dp;
        float xScale = (right - left) / (xMax - xMin), yScale = (bottom - top) / yMax;
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            float x = axis == axisLeft ? left : right;
            paint.setColor(axis.getAxisLineColor());
            paint.setStrokeWidth(axis.getAxisLineWidth() * dp);
            if (axis.isDrawAxisLineEnabled()) canvas.drawLine(x, top, x, bottom, paint);
            // The stub draws a single grid line at half height for each enabled axis, whereas the
            // library draws one at each label.
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(left, top + (bottom - top) / 2, right, top + (bottom - top) / 2, paint);
            paint.setColor(axis.getTextColor());
            if (axis.isDrawLabelsEnabled()) {
                // The stub labels only zero and, if enabled, the top of the range, whereas the
                // library spreads several labels along the axis.
                canvas.drawText("0", axis == axisLeft ? 2 * dp : right + 2 * dp, bottom, paint);
                if (axis.isDrawTopYLabelEntryEnabled()) canvas.drawText(String.format("%.0f", yMax), axis == axisLeft ? 2 * dp : right + 2 * dp, top + 10 * dp, paint);
            }
        }
        for (IBarDataSet set : data.getDataSets()) {
            // The stub counts entries per set, whereas the library compares the data's total entry
            // count against the limit scaled by zoom.
            boolean drawValues = data.isDrawValuesEnabled() && set.getEntryCount() < maxVisibleValueCount;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float barLeft = left + (entry.getX() - data.getBarWidth() / 2 - xMin) * xScale;
                float barRight = barLeft + data.getBarWidth() * xScale, barTop = bottom - entry.getY() * yScale;
                if (drawBarShadow) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawRect(barLeft, top, barRight, bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(barLeft, barTop, barRight, bottom, paint);
                paint.setColor(xAxis.getTextColor());
                if (drawValues) canvas.drawText(String.format("%.1f", entry.getY()), barLeft, drawValueAboveBar ? barTop - 2 * dp : barTop + 12 * dp, paint);
                if (xAxis.isDrawLabelsEnabled()) canvas.drawText(String.format("%.0f", entry.getX()), barLeft,
                        xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE ? bottom - 2 * dp : bottom + 12 * dp, paint);
            }
            if (legend.isEnabled() && set.getLabel() != null) {
                paint.setColor(set.getColor());
                // The stub puts every set's legend key at the same spot, so keys overlap, whereas
                // the library lays them side by side.
                canvas.drawRect(left, getHeight() - 10 * dp, left + 8 * dp, getHeight() - 2 * dp, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(set.getLabel(), left + 12 * dp, getHeight() - 2 * dp, paint);
            }
        }
        if (description != null && !description.getText().isEmpty()) {
            paint.setColor(Color.BLACK);
            canvas.drawText(description.getText(), right - paint.measureText(description.getText()), bottom - 4 * dp, paint);
        }
    }
}
