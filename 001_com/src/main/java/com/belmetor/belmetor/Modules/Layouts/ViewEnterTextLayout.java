/*
 * Wraps a text field whose content, hint and limits can be set and whose text can be read back.
 * Only the one-argument constructor inflates view_enter_text_layout and assigns enterTextField,
 * and every other method uses that field.
 */
package com.belmetor.belmetor.Modules.Layouts;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belmetor.belmetor.R;

public class ViewEnterTextLayout extends LinearLayout {

    EditText enterTextField;

    public ViewEnterTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ViewEnterTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewEnterTextLayout(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_enter_text_layout, this, true);
        this.enterTextField = (EditText) findViewById(R.id.enterTextField);

    }

    public void showData(String text, String hint){


        // Text wins over hint: the hint is applied only when text is null, and when both are null
        // nothing changes.
        if (text != null){

            this.enterTextField.setText(text);

        } else if (hint != null) {

            this.enterTextField.setHint(hint);
        }

    }

    public void maxNumberLinesMaxLength (int maxLines, int maxLength){

        this.enterTextField.setMaxLines(maxLines);
        // setFilters replaces any filters already on the field with this single LengthFilter; with
        // maxLength 140, input that would go past 140 characters is cut off.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        this.enterTextField.setFilters(FilterArray);

    }

    public String currentData () {

        return this.enterTextField.getText().toString();

    }

}
