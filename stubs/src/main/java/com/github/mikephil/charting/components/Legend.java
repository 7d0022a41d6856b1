// Stand-in for MPAndroidChart v3: it is hosted only on JitPack, which is not reachable here.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
}
