/*
 * Supplies list rows that each show a trip point image from trip_point_layout, reusing recycled
 * row views through a TripPointRow holder stored as the view's tag. The row count comes from the
 * constructor argument rather than from the string list.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.belmetor.belmetor.R;

import java.util.ArrayList;

public class TripPoinsAdapter extends ArrayAdapter<String>{

    public int currentIndex = 0;
    public int count = 0;

    public TripPoinsAdapter(Context context, ArrayList<String> noticias,int count)
    {
        super(context,0,noticias);

        this.count = count;
    }

    @Override
    public int getCount() {
        // getView never reads the list, so this count alone decides how many rows appear, even if
        // it differs from the list's size.
        return this.count;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent){
        View listItemView = convertView;

        TripPointRow row;

        if(listItemView==null){
            row = new TripPointRow();
            //Inflamos el diseño si no está hecho aún
            listItemView= LayoutInflater.from(getContext()).inflate(R.layout.trip_point_layout, null);

            //Añadimos la imagen del punto
            row.tripPointImageView = (ImageView)listItemView.findViewById(R.id.tripPointImageView);

            listItemView.setTag(row);
        }else{
            // A recycled view already carries the holder set at its creation, so no lookup by id
            // is repeated.
            row = (TripPointRow) listItemView.getTag();

        }

        return listItemView;
    }

    public static class TripPointRow
    {
        ImageView tripPointImageView;

        public void updateCurrentStatus(boolean current){

        }
    }
}
