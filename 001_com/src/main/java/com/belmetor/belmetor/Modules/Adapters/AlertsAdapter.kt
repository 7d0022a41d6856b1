package com.belmetor.belmetor.Modules.Adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import com.google.gson.internal.LinkedTreeMap
import com.belmetor.autoplay.AlertsActivity
import com.belmetor.belmetor.Modules.Activities.InitActivity
import com.belmetor.belmetor.R

class AlertsAdapter(val context: Context, val layoutInflater: LayoutInflater, var alertsData: ArrayList<LinkedTreeMap<String, Any>>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val alertRowLayout = R.layout.row_notification_layout

    class AlertViewHolder(mContext: Context, mView: View) : RecyclerView.ViewHolder(mView) {
        private var view: View? = mView
        private var context: Context? = mContext
        private var titleTv: TextView? = view!!.findViewById(R.id.titleTv) as TextView
        private var mainSwitch: Switch? = view!!.findViewById(R.id.mainSwitch) as Switch

        fun showData(data: LinkedTreeMap<String, Any>, index: Int) {
            this.titleTv?.text = data["label"] as String
            // A recycled row's listener is for its earlier position; it is dropped before the new
            // value is set, so that value is not written to the earlier row.
            this.mainSwitch?.setOnCheckedChangeListener(null)
            this.mainSwitch?.isChecked = data["value"] as Boolean
            // The host is AlertsActivity or the InitActivity of AlertsFragment. The index is the
            // row's position, which the screen uses to index its own currentData.
            this.mainSwitch?.setOnCheckedChangeListener { _, isChecked ->
                val host = this.context
                if (host is AlertsActivity) host.changeValue(isChecked, index) else (host as InitActivity).changeValue(isChecked, index)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(alertRowLayout, parent, false)
        return AlertViewHolder(context, view)
    }

    /**
     * This only swaps the list reference. Callers must call notifyDataSetChanged afterwards, as
     * AlertsFragment does.
     */
    fun updateData(mAlertsData: ArrayList<LinkedTreeMap<String, Any>>) {
        this.alertsData = mAlertsData
    }

    /**
     * An empty list gives 0 rows.
     */
    override fun getItemCount(): Int = if ((this.alertsData.size > 0)) this.alertsData.size else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only AlertViewHolder is ever created, so this cast holds.
        val alertViewHolder = holder as AlertViewHolder
        val data = alertsData[position]
        alertViewHolder.showData(data, position)
    }

}
