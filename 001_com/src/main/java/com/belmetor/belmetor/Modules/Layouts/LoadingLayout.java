/*
 * Compound view that inflates a layout holding an animated loading indicator, selects its
 * ball-pulse animation and lets callers fade it in and out. Only the single-argument constructor
 * inflates the layout and binds the indicator, which show and dismiss rely on.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belmetor.belmetor.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingLayout extends FrameLayout {

    // Views
    AVLoadingIndicatorView loadingIndicatorView;

    Context context;

    public LoadingLayout(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.loading_layout, this, true);

        // Load views
        loadingIndicatorView = (AVLoadingIndicatorView)findViewById(R.id.loadingIndicatorView);

        setupLoading();
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupLoading() {
        // The animation is chosen by its indicator class name.
        loadingIndicatorView.setIndicator("BallPulseIndicator");
    }

    public void show() {
        // smoothToShow and smoothToHide animate the change instead of switching visibility at
        // once.
        loadingIndicatorView.smoothToShow();
    }

    public void dismiss() {
        loadingIndicatorView.smoothToHide();
    }
}
