/*
 * Shows a score card: a title, a total, a left and a right points label, a progress bar whose
 * filled part is set by the weight of a spacer view, and a triangle marker drawn by
 * TriangleScoreLayout. Each constructor inflates score_layout into this view and caches its child
 * views. Data arrives through updateData, which stores a ScoreVariableModel and calls showData.
 * initVariables reads measured widths and also calls showData, so it should run after a layout
 * pass, when getMeasuredWidth no longer returns 0. showData does nothing until a model has been
 * stored.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ScoreVariableModel;
import com.belmetor.belmetor.Modules.Managers.UtilsManager.UtilsManager;
import com.belmetor.belmetor.R;

public class ScoreLayout extends LinearLayout {

    Context context;
    TextView titleScoreTv, amountScoreTv;
    FrameLayout triangleLayout, spaceIndicator, greenLayout, gradientLayout, indicatorLayout;
    ImageView shieldImageView;
    TextView leftPointsTv, rightPointsTv;
    // Peso de las capas dummy dentro de barra de progreso
    float greenZoneWeight = 0.5f;
    /**
     * Relative weights passed to UtilsManager.progressForScoreData for the green and gradient
     * parts of the bar; the gradient weight is twice the green one.
     */
    float gradientZoneWeight = 1.0f;
    // Anchos de las capas
    float greenZoneWidth, gradientZoneWidth, originalWidth;
    /**
     * Width of the shield image plus 20 pixels, set in initVariables.
     */
    double offset;
    /**
     * Last model passed to updateData; it is null until then, and while it is null showData
     * changes nothing.
     */
    ScoreVariableModel currentData;


    public ScoreLayout(Context context) {
        super(context);

        this.context = context;

        // Inflating with attachToRoot set to true makes the layout's views children of this view,
        // so the findViewById calls below can find them.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.score_layout, this, true);
        this.titleScoreTv = (TextView) findViewById(R.id.titleScoreTv);
        this.amountScoreTv = (TextView) findViewById(R.id.amountScoreTv);
        this.triangleLayout = (FrameLayout) findViewById(R.id.triangleLayout);
        this.spaceIndicator = (FrameLayout) findViewById(R.id.spaceIndicator);
        this.greenLayout = (FrameLayout) findViewById(R.id.greenLayout);
        this.gradientLayout = (FrameLayout) findViewById(R.id.gradientLayout);
        this.indicatorLayout = (FrameLayout) findViewById(R.id.indicatorLayout);
        this.shieldImageView = (ImageView) findViewById(R.id.shieldImageView);
        this.leftPointsTv = (TextView) findViewById(R.id.leftPointsTv);
        this.rightPointsTv = (TextView) findViewById(R.id.rightPointsTv);

        // Dibujar triangulo
        TriangleScoreLayout triangleScoreLayout = new TriangleScoreLayout(this.context);
        // A FrameLayout skips onDraw by default; turning willNotDraw off is what lets the triangle
        // paint itself.
        triangleScoreLayout.setWillNotDraw(false);
        triangleLayout.addView(triangleScoreLayout);


    }

    /**
     * Two-argument form used when the view is declared in XML; it repeats the inflation and setup
     * of the one-argument constructor.
     */
    public ScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.score_layout, this, true);
        this.titleScoreTv = (TextView) findViewById(R.id.titleScoreTv);
        this.amountScoreTv = (TextView) findViewById(R.id.amountScoreTv);
        this.triangleLayout = (FrameLayout) findViewById(R.id.triangleLayout);
        this.spaceIndicator = (FrameLayout) findViewById(R.id.spaceIndicator);
        this.greenLayout = (FrameLayout) findViewById(R.id.greenLayout);
        this.gradientLayout = (FrameLayout) findViewById(R.id.gradientLayout);
        this.indicatorLayout = (FrameLayout) findViewById(R.id.indicatorLayout);
        this.shieldImageView = (ImageView) findViewById(R.id.shieldImageView);
        this.leftPointsTv = (TextView) findViewById(R.id.leftPointsTv);
        this.rightPointsTv = (TextView) findViewById(R.id.rightPointsTv);

        // Dibujar triangulo
        TriangleScoreLayout triangleScoreLayout = new TriangleScoreLayout(this.context);
        triangleScoreLayout.setWillNotDraw(false);
        triangleLayout.addView(triangleScoreLayout);

    }

    /**
     * Three-argument form for a default style attribute; its setup matches the other constructors.
     */
    public ScoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.score_layout, this, true);
        this.titleScoreTv = (TextView) findViewById(R.id.titleScoreTv);
        this.amountScoreTv = (TextView) findViewById(R.id.amountScoreTv);
        this.triangleLayout = (FrameLayout) findViewById(R.id.triangleLayout);
        this.spaceIndicator = (FrameLayout) findViewById(R.id.spaceIndicator);
        this.greenLayout = (FrameLayout) findViewById(R.id.greenLayout);
        this.gradientLayout = (FrameLayout) findViewById(R.id.gradientLayout);
        this.indicatorLayout = (FrameLayout) findViewById(R.id.indicatorLayout);
        this.shieldImageView = (ImageView) findViewById(R.id.shieldImageView);
        this.leftPointsTv = (TextView) findViewById(R.id.leftPointsTv);
        this.rightPointsTv = (TextView) findViewById(R.id.rightPointsTv);


        // Dibujar triangulo
        TriangleScoreLayout triangleScoreLayout = new TriangleScoreLayout(this.context);
        triangleScoreLayout.setWillNotDraw(false);
        triangleLayout.addView(triangleScoreLayout);

    }

    /**
     * Must run after this view has been measured. Before that, each getMeasuredWidth here returns
     * 0, so the stored widths would be 0 and offset would be just 20.
     */
    public void initVariables(){

        // Inicilizando variables con dimensiones
        greenZoneWidth = this.greenLayout.getMeasuredWidth();
        gradientZoneWidth = this.gradientLayout.getMeasuredWidth();
        originalWidth = this.indicatorLayout.getMeasuredWidth();

        offset = this.shieldImageView.getMeasuredWidth() + 20;

        showData();


    }

    /**
     * Sets both texts directly; a later showData with a model overwrites amountScoreTv through
     * UtilsManager.showTextScoreTotal.
     */
    public void updateTexts(String amount, String title){

        amountScoreTv.setText(amount);

        titleScoreTv.setText(title);

    }

    public void updateData(ScoreVariableModel data){

        currentData = data;
        showData();

    }

    /**
     * Can be called any number of times; each call recomputes the labels and the spacer weight
     * from the stored model.
     */
    public void showData (){

        if (currentData != null){

            // Mostrando total de score
            UtilsManager utilsManager = new UtilsManager();
            utilsManager.showTextScoreTotal(this.context, currentData.getTotal(), amountScoreTv, currentData.getType());

            indicatorLayout.requestLayout();

            // The left label shows the model's maximum points through the PTS_FORMAT string
            // resource; the right one shows a fixed zero-points string.
            leftPointsTv.setText(String.format(this.context.getString(R.string.PTS_FORMAT), currentData.getMaxPoints()));
            rightPointsTv.setText(this.context.getString(R.string.ZERO_PTS));

            // FUNCTION - PROGRESO INDICATOR
            float progress = UtilsManager.progressForScoreData(currentData, greenZoneWeight, gradientZoneWeight);

            // Si el progreso no se pudo calcular entonces no quitar el view verde de la derecha
            boolean hidingSpaceNotRequired = (progress == Float.MAX_VALUE);

            // Si requeire hdie entonces lo ocultara, sino lo mostrara
            spaceIndicator.setVisibility(hidingSpaceNotRequired ? View.GONE : View.VISIBLE);

            // A width of 0 with a weight makes the parent LinearLayout size the spacer from its
            // share of the weights, not from a fixed width, so a larger progress gives it a larger
            // share of the free width.
            LinearLayout.LayoutParams param = new LayoutParams(0, LayoutParams.MATCH_PARENT, progress);
            spaceIndicator.setLayoutParams(param);

        }


    }

}
