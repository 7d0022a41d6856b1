// Stand-in for AVLoadingIndicatorView (com.wang.avi): the library was published on JCenter only and is not served.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/** Shows a ring of dots (whatever indicator is named) while visible; show/hide toggle its visibility. */
public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub ignores the name and always draws its ring of dots, whereas the library loads and
     * uses the indicator class that the name gives.
     */
    public void setIndicator(String indicatorName) {}

    public void show() { setVisibility(VISIBLE); }
    public void hide() { setVisibility(GONE); }

    public void smoothToShow() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        setVisibility(VISIBLE);
    }

    public void smoothToHide() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.WHITE);
        float radius = Math.min(getWidth(), getHeight()) / 2f, dot = radius / 6;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * i / 4;
            paint.setAlpha(255 * (i + 1) / 8);
            canvas.drawCircle(getWidth() / 2f + (float) Math.cos(angle) * (radius - dot), getHeight() / 2f + (float) Math.sin(angle) * (radius - dot), dot, paint);
        }
    }
}
