/*
 * Lists contact profiles with a name, a phone number and a delete button on each row. Each delete
 * button calls removeContact on the hosting AddedContactActivity with the row's position, so the
 * adapter must be built with that activity as its context. Data, inflater and count come from
 * ListCustomAdapter.
 */
package com.belmetor.belmetor.Modules.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Activities.AddedContactActivity;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.ContactProfileModel;
import com.belmetor.belmetor.R;

import java.util.List;

public class ContactProfileAdapter extends ListCustomAdapter {

    public ContactProfileAdapter(Context context, List<? extends BaseModel> listData) {
        super(context, listData);
        this.layoutId = R.layout.contact_profile_row;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ContactProfileRow row;
        // Items must be ContactProfileModel instances, or this cast fails.
        ContactProfileModel data = (ContactProfileModel) this.currentData.get(position);

        View v = convertView;
        if (v == null) {

            row = new ContactProfileRow();

            v = this.inflater.inflate(layoutId, null);

            row.nameTv = (TextView) v.findViewById(R.id.nameTv);
            row.phoneTv = (TextView) v.findViewById(R.id.phoneTv);
            row.deleteButton = (Button) v.findViewById(R.id.deleteButton);

            v.setTag(row);

        } else {
            row = (ContactProfileRow) v.getTag();
        }

        // Rebound on every call so a recycled row deletes its current position
        row.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddedContactActivity)context).removeContact(position);
            }
        });

        row.nameTv.setText(data.getName());
        row.phoneTv.setText(data.getPhone());

        return v;
    }

    /**
     * The holder is cached on the row view, so recycled rows reuse these three lookups.
     */
    public static class ContactProfileRow {
        TextView nameTv;
        TextView phoneTv;
        Button deleteButton;
    }
}
