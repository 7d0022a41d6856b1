// Stand-in for MPAndroidChart v3: it is hosted only on JitPack, which is not reachable here.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
