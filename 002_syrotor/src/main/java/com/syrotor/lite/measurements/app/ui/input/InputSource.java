package com.syrotor.lite.measurements.app.ui.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Receives the input events an InputInterceptor hands on; returns whether the event was handled.
 */
public interface InputSource {
    boolean dispatchKeyEvent(InputInterceptor interceptor, KeyEvent event);

    boolean dispatchTouchEvent(InputInterceptor interceptor, MotionEvent event);
}
