/*
 * Compound view that draws a six-step progress bar of circles joined by separators. The
 * single-argument constructor inflates the layout, binds six circles and five separators, and
 * loads the empty and full drawables and colors from resources. updateProgress is meant to be
 * called only on an instance built that way, since the other constructors bind no views. Each call
 * repaints every bound circle and separator for the given step count, so the result never depends
 * on the previous call.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belmetor.belmetor.R;

public class ProgressLayout extends RelativeLayout {

    // Views
    FrameLayout circle0;
    FrameLayout circle1;
    FrameLayout circle2;
    FrameLayout circle3;
    FrameLayout circle4;
    FrameLayout circle5;
    FrameLayout separator0;
    FrameLayout separator1;
    FrameLayout separator2;
    FrameLayout separator3;
    FrameLayout separator4;
    FrameLayout separator5;

    // Drawabels
    Drawable circleEmptyDrawable;
    Drawable circleFullDrawable;

    // Colors
    int separatorEmptyColor;
    int separatorFullColor;

    // Context
    Context context;
    boolean oldVersion;

    public ProgressLayout(Context context) {
        super(context);
        this.context = context;
        oldVersion = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;

        // Auxilaiar inflate
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        inflater.inflate(R.layout.progress_layout, this, true);

        // Load views
        circle0 = (FrameLayout) findViewById(R.id.circle0);
        circle1 = (FrameLayout) findViewById(R.id.circle1);
        circle2 = (FrameLayout) findViewById(R.id.circle2);
        circle3 = (FrameLayout) findViewById(R.id.circle3);
        circle4 = (FrameLayout) findViewById(R.id.circle4);
        circle5 = (FrameLayout) findViewById(R.id.circle5);
        separator0 = (FrameLayout) findViewById(R.id.separator0);
        separator1 = (FrameLayout) findViewById(R.id.separator1);
        separator2 = (FrameLayout) findViewById(R.id.separator2);
        separator3 = (FrameLayout) findViewById(R.id.separator3);
        separator4 = (FrameLayout) findViewById(R.id.separator4);

        // Load drawables
        circleEmptyDrawable = this.context.getResources().getDrawable(R.drawable.round_corner_empty);
        circleFullDrawable = this.context.getResources().getDrawable(R.drawable.round_corner_full);

        // Load colors
        separatorEmptyColor = this.context.getResources().getColor(R.color.sos_track_progressbar_empty_color);
        // These fields go straight to setBackgroundColor.
        separatorFullColor = this.context.getResources().getColor(R.color.sos_track_progressbar_fill_color);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * For every branch with step count n, circles 0 to n-1 are full and separators 0 to n-2 are
     * full, and the rest are empty. Values outside 0 to 6 match no branch and leave the views as
     * they were.
     */
    public void updateProgress(int nProgress) {
        // This is the highest step. Each branch returns after repainting so that no later check
        // runs.
        if(nProgress == 6) {
            // 100%
            updateDrawable(circle0, circleFullDrawable);
            updateDrawable(circle1, circleFullDrawable);
            updateDrawable(circle2, circleFullDrawable);
            updateDrawable(circle3, circleFullDrawable);
            updateDrawable(circle4, circleFullDrawable);
            updateDrawable(circle5, circleFullDrawable);
            updateColor(separator0, separatorFullColor);
            updateColor(separator1, separatorFullColor);
            updateColor(separator2, separatorFullColor);
            updateColor(separator3, separatorFullColor);
            updateColor(separator4, separatorFullColor);
            return;
        }

        // With n = 5, only circle5 and separator4 stay empty.
        if(nProgress == 5) {
            // 83%
            updateDrawable(circle0, circleFullDrawable);
            updateDrawable(circle1, circleFullDrawable);
            updateDrawable(circle2, circleFullDrawable);
            updateDrawable(circle3, circleFullDrawable);
            updateDrawable(circle4, circleFullDrawable);
            updateDrawable(circle5, circleEmptyDrawable);
            updateColor(separator0, separatorFullColor);
            updateColor(separator1, separatorFullColor);
            updateColor(separator2, separatorFullColor);
            updateColor(separator3, separatorFullColor);
            updateColor(separator4, separatorEmptyColor);
            return;
        }

        // With n = 4, circles 4 and 5 and separators 3 and 4 are empty.
        if(nProgress == 4) {
            // 66%
            updateDrawable(circle0, circleFullDrawable);
            updateDrawable(circle1, circleFullDrawable);
            updateDrawable(circle2, circleFullDrawable);
            updateDrawable(circle3, circleFullDrawable);
            updateDrawable(circle4, circleEmptyDrawable);
            updateDrawable(circle5, circleEmptyDrawable);
            updateColor(separator0, separatorFullColor);
            updateColor(separator1, separatorFullColor);
            updateColor(separator2, separatorFullColor);
            updateColor(separator3, separatorEmptyColor);
            updateColor(separator4, separatorEmptyColor);
            return;
        }

        // With n = 3, circles 0 to 2 and separators 0 and 1 are full, and circles 3 to 5 and
        // separators 2 to 4 are empty.
        if(nProgress == 3) {
            // 50%
            updateDrawable(circle0, circleFullDrawable);
            updateDrawable(circle1, circleFullDrawable);
            updateDrawable(circle2, circleFullDrawable);
            updateDrawable(circle3, circleEmptyDrawable);
            updateDrawable(circle4, circleEmptyDrawable);
            updateDrawable(circle5, circleEmptyDrawable);
            updateColor(separator0, separatorFullColor);
            updateColor(separator1, separatorFullColor);
            updateColor(separator2, separatorEmptyColor);
            updateColor(separator3, separatorEmptyColor);
            updateColor(separator4, separatorEmptyColor);
            return;
        }

        // With n = 2, only circles 0 and 1 and separator0 are full.
        if(nProgress == 2) {
            // 33%
            updateDrawable(circle0, circleFullDrawable);
            updateDrawable(circle1, circleFullDrawable);
            updateDrawable(circle2, circleEmptyDrawable);
            updateDrawable(circle3, circleEmptyDrawable);
            updateDrawable(circle4, circleEmptyDrawable);
            updateDrawable(circle5, circleEmptyDrawable);
            updateColor(separator0, separatorFullColor);
            updateColor(separator1, separatorEmptyColor);
            updateColor(separator2, separatorEmptyColor);
            updateColor(separator3, separatorEmptyColor);
            updateColor(separator4, separatorEmptyColor);
            return;
        }

        // With n = 1 there is one full circle and no full separator, because separators start
        // filling only from n = 2.
        if(nProgress == 1) {
            // 17%
            updateDrawable(circle0, circleFullDrawable);
            updateDrawable(circle1, circleEmptyDrawable);
            updateDrawable(circle2, circleEmptyDrawable);
            updateDrawable(circle3, circleEmptyDrawable);
            updateDrawable(circle4, circleEmptyDrawable);
            updateDrawable(circle5, circleEmptyDrawable);
            updateColor(separator0, separatorEmptyColor);
            updateColor(separator1, separatorEmptyColor);
            updateColor(separator2, separatorEmptyColor);
            updateColor(separator3, separatorEmptyColor);
            updateColor(separator4, separatorEmptyColor);
            return;
        }

        // n = 0 paints everything empty. It is the last check, so it needs no return.
        if(nProgress == 0) {
            // 0%
            updateDrawable(circle0, circleEmptyDrawable);
            updateDrawable(circle1, circleEmptyDrawable);
            updateDrawable(circle2, circleEmptyDrawable);
            updateDrawable(circle3, circleEmptyDrawable);
            updateDrawable(circle4, circleEmptyDrawable);
            updateDrawable(circle5, circleEmptyDrawable);
            updateColor(separator0, separatorEmptyColor);
            updateColor(separator1, separatorEmptyColor);
            updateColor(separator2, separatorEmptyColor);
            updateColor(separator3, separatorEmptyColor);
            updateColor(separator4, separatorEmptyColor);
        }
    }

    /**
     * setBackgroundDrawable is deprecated in favor of setBackground, but unlike setBackground it
     * exists below API 16.
     */
    private void updateDrawable(FrameLayout objToUpdate, Drawable newDrawable) {
        objToUpdate.setBackgroundDrawable(newDrawable);
    }

    /**
     * Replaces whatever background the separator had with a plain color.
     */
    private void updateColor(FrameLayout objToUpdate, int newColor) {
        objToUpdate.setBackgroundColor(newColor);
    }
}
