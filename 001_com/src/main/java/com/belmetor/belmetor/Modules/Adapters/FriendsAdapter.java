/*
 * Lists friends with a picture and a score. Entries flagged as highlighted get a white background
 * on the row's grandparent view, and the others get another fixed color. Picasso loads pictures
 * asynchronously, and items must be FriendModel instances.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.FriendModel;
import com.belmetor.belmetor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FriendsAdapter extends ListCustomAdapter {
    public FriendsAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        this.layoutId = R.layout.row_friend_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        FriendRow row;
        FriendModel data = (FriendModel) this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new FriendRow();

            v = this.inflater.inflate(layoutId, null);

            row.friendImageView = (ImageView)v.findViewById(R.id.friendImage);
            row.amountTextView = (TextView) v.findViewById(R.id.amountTextView);

            v.setTag(row);

        } else {
            row = (FriendRow) v.getTag();
        }

        if (data.highlighted == true) {
            ((View)row.friendImageView.getParent().getParent()).setBackgroundColor(Color.WHITE);
            row.amountTextView.setTextColor(0xFF001122);
        } else {
            ((View)row.friendImageView.getParent().getParent()).setBackgroundColor(0xFFFFF3D7);
            row.amountTextView.setTextColor(0xFF001122);
        }

        // Cleared first, so a recycled row shows no stale picture while the new one loads or when
        // the friend has none.
        row.friendImageView.setImageDrawable(null);
        if (data.getImg() != null && data.getImg().length() > 0){
            Picasso.with(this.context)
                    .load(data.getImg())
                    .into(row.friendImageView);
        }

        // Concatenating with an empty string turns the score into its text form, whatever its
        // numeric type.
        row.amountTextView.setText("" + data.getScore());

        return v;
    }

    public static class FriendRow {
        ImageView friendImageView;
        TextView amountTextView;
    }
}
