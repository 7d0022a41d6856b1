// Stand-in for MPAndroidChart v3: it is hosted only on JitPack, which is not reachable here.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    boolean drawGridLines = true;
    boolean drawAxisLine = true;
    boolean drawLabels = true;
    float axisLineWidth = 1f;
    int axisLineColor = 0xff808080;
    int textColor = 0xff000000;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }
    /**
     * The stub keeps the width in dp as given, whereas the library converts it to pixels when it
     * is set.
     */
    public void setAxisLineWidth(float width) { axisLineWidth = width; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setTextColor(int color) { textColor = color; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public float getAxisLineWidth() { return axisLineWidth; }
    public int getAxisLineColor() { return axisLineColor; }
    public int getTextColor() { return textColor; }
}
