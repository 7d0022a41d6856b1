/*
 * Draws a filled triangle in the score_progress_indicator color across this view's full width,
 * pointing down. Its top edge spans the top of the view and its tip sits at the horizontal middle,
 * 80% of the way down. willNotDraw must be turned off, as ScoreLayout does, or onDraw is skipped.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belmetor.belmetor.R;

public class TriangleScoreLayout extends FrameLayout {

    Context context;

    public TriangleScoreLayout(Context context) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.triangle_score_layout, this, true);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();

        // Seteando propiedades
        paint.setStrokeWidth(4);

        // Seteando color
        paint.setColor(getResources().getColor(R.color.score_progress_indicator));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Anti-aliasing the edges
        paint.setAntiAlias(true);

        // Get points of triangle:
        Point pA = new Point(0,0);
        Point pB = new Point(getWidth(), 0);

        // For a 40 by 20 view the tip lands at (20, 16); the int casts drop any fraction.
        Point pC = new Point((int)(((double)getWidth()) * 0.5) , (int)(((double)getHeight()) * 0.8));

        Path path = new Path();

        // specify the fill type to path
        path.setFillType(Path.FillType.EVEN_ODD);

        // A new Path starts at (0,0), which is also pA, so the first line runs from the top-left
        // corner to pB.
        path.lineTo(pB.x, pB.y);
        path.lineTo(pC.x, pC.y);
        path.lineTo(pA.x, pA.y);
        path.close();

        canvas.drawPath(path, paint);


    }


}
