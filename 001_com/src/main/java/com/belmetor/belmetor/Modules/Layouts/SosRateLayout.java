/*
 * Rating slider with eight positions, 0 to 7, whose thumb image changes with the position, plus a
 * title set through updateText. The constructor inflates sos_rate_layout, narrows the SeekBar
 * range, registers a listener that swaps the thumb on every progress change, and sets the starting
 * thumb image. currentValue reads the position straight from the SeekBar.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belmetor.belmetor.R;

public class SosRateLayout extends RelativeLayout {

    Context context;
    SeekBar seekBar;
    TextView mainTitleTv;

    public SosRateLayout(Context context) {
        super(context);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sos_rate_layout, this, true);
        this.seekBar = (SeekBar) findViewById(R.id.seekBar);
        this.mainTitleTv = (TextView) findViewById(R.id.mainTitleTv);


        // Reescribir el SeekBar.OnSeekBarChangeListener para obtener valor manualmente
        this.seekBar.setMax(7); // Bajar de 100 a 7

        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // onProgressChanged(SeekBar, int, boolean): Cuando se cambia el Progress en la barra de seek
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar's own progress, which equals the progress argument; this runs for
                // user drags and for programmatic changes alike.
                int p = seekBar.getProgress();
                changeSlider(p);

            }


            // onStartTrackingTouch(SeekBar): Cuando se presiona el slider para mover
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // onStopTrackingTouch(SeekBar): Cuando se suelta el slider
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Iniciar en posicion 3
        changeSlider(3);



    }

    /**
     * Maps a position to one of seven thumb images: 0 gives sos_rating_1, 1 gives sos_rating_2 and
     * so on up to 5, which gives sos_rating_6, while both 6 and 7 give sos_rating_7. Values above
     * 7 keep the sos_rating_1 loaded first. Only the thumb changes and the progress is left as it
     * is, so the starting call with 3 shows sos_rating_4 without moving the bar.
     */
    private void changeSlider(int value){

        Drawable resource = this.context.getResources().getDrawable(R.drawable.sos_rating_1);

        if (value < 1) {
            resource = this.context.getResources().getDrawable(R.drawable.sos_rating_1);
        } else if (value < 2) {
            resource = this.context.getResources().getDrawable(R.drawable.sos_rating_2);
        } else if (value < 3) {
            resource = this.context.getResources().getDrawable(R.drawable.sos_rating_3);
        } else if (value < 4) {
            resource = this.context.getResources().getDrawable(R.drawable.sos_rating_4);
        } else if (value < 5) {
            resource = this.context.getResources().getDrawable(R.drawable.sos_rating_5);
        } else if (value < 6) {
            resource = this.context.getResources().getDrawable(R.drawable.sos_rating_6);
        } else if (value <= 7) {
            resource = this.context.getResources().getDrawable(R.drawable.sos_rating_7);
        }
        this.seekBar.setThumb(resource);
    }

    public void updateText(String text){

        mainTitleTv.setText(text);

    }

    /**
     * Returns the raw position, from 0 to 7.
     */
    public int currentValue () {

        return seekBar.getProgress();

    }

}
