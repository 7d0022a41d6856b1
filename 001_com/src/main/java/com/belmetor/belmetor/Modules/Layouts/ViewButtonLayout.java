/*
 * Wraps a single Button whose text can be set and read back. Only the one-argument constructor
 * inflates view_button_layout and assigns button, so showData and currentData need a view built
 * that way.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belmetor.belmetor.R;

public class ViewButtonLayout extends LinearLayout {

    public Button button;

    public ViewButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    public ViewButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewButtonLayout(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_button_layout, this, true);
        this.button = (Button) findViewById(R.id.button);


    }

    public void showData(String text){

        // A null text leaves the current label unchanged.
        if (text != null) {

            this.button.setText(text);
        }

    }

    public String currentData(){

        return this.button.getText().toString();

    }

}
