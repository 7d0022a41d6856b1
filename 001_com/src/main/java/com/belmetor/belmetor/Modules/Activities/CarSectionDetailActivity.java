/*
 * Shows one diagnostic section received as a DTCModel in PARAM_1: its title, its description, a
 * list of its trouble codes and a status line. Tapping a code opens DTCDetailActivity with that
 * code's DTCDetailModel.
 */
package com.belmetor.belmetor.Modules.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Adapters.DTCDetailAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DTCDetailModel;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.DTCModel;
import com.belmetor.belmetor.R;

public class CarSectionDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    ListView listView;
    DTCDetailAdapter adapter;
    TextView titleTv;
    TextView descriptionTv;
    TextView statusTv;
    DTCModel currentDTC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityId = R.layout.activity_car_section_detail;
        navigationActivity = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializer(Bundle savedInstanceState) {
        super.initializer(savedInstanceState);
        this.listView = (ListView)findViewById(R.id.listView);
        this.titleTv = (TextView)findViewById(R.id.titleTv);
        this.descriptionTv = (TextView)findViewById(R.id.descriptionTv);
        this.statusTv = (TextView)findViewById(R.id.statusTv);
        this.currentDTC = getIntent().getExtras().getParcelable(Definitions.PARAM_1);
        // The section's code list becomes the shared currentDataList, so the adapter and
        // onItemClick read the same list and row positions match.
        this.currentDataList = this.currentDTC.getDtcs();
        this.adapter = new DTCDetailAdapter(this, this.currentDataList);
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(this.adapter);
        this.titleTv.setText(this.currentDTC.getTitle());
        this.descriptionTv.setText(this.currentDTC.getDescription());
        // An empty list shows the no-problems text and style. One or more codes, for example 3,
        // shows the problems text and the issues style.
        boolean withoutIssues = this.currentDataList.size() == 0;
        this.statusTv.setText(getString(withoutIssues ? R.string.NO_PROBLEMS_FOUND : R.string.PROBLEMS_FOUND));
        this.statusTv.setTextAppearance(this, withoutIssues ? R.style.noIssuesEngineTitleLabel : R.style.issuesEngineTitleLabel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes every entry returned by getDtcs is a DTCDetailModel.
        DTCDetailModel detailModel = (DTCDetailModel) this.currentDataList.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable(Definitions.PARAM_1, detailModel);
        Intent intent = new Intent(this, DTCDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
