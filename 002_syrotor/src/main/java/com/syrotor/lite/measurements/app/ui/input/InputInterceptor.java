/*
 * Forwards key and touch events, together with itself, to one static InputSource shared by all
 * instances. setInputSource must run first, because both dispatch methods call that field without
 * a null check.
 */
package com.syrotor.lite.measurements.app.ui.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class InputInterceptor {
    private static InputSource sInputSource;

    static void setInputSource(InputSource source) {
        sInputSource = source;
    }

    @Deprecated
    public boolean fakeDispatchKeyEvent(KeyEvent event) {
        return sInputSource.dispatchKeyEvent(this, event);
    }

    @Deprecated
    public boolean fakeDispatchTouchEvent(MotionEvent event) {
        return sInputSource.dispatchTouchEvent(this, event);
    }
}
