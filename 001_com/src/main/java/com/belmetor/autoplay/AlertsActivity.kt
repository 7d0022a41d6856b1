/*
 * Shows the user's alert settings as a list and saves changes to them. After the layout is ready,
 * initializer builds the list, then requestData fetches the settings. processData picks a label
 * for each entry in the device's language, sorts the entries and hands them to the adapter.
 * changeValue edits one entry in the shared currentData list, and sendAlerstData then sends the
 * whole list back as one patch.
 */
package com.belmetor.autoplay

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.belmetor.belmetor.Modules.Activities.BaseActivity
import com.belmetor.belmetor.Modules.Adapters.AlertsAdapter
import com.belmetor.belmetor.Modules.Definitions.Definitions
import com.belmetor.belmetor.Modules.Helpers.DataClosure
import com.belmetor.belmetor.R
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class AlertsActivity: BaseActivity() {

    val cellIdentifier: String = "cellIdentifier"
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: AlertsAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var application: String = ""
    var languageCode: String = "en"
    /**
     * Each entry is a settings map parsed by Gson, with "label" and "key" added by processData;
     * the adapter is given this same list.
     */
    var currentData: ArrayList<LinkedTreeMap<String, Any>> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both are set before super.onCreate, so that call already sees them.
        navigationActivity = true
        activityId = R.layout.fragment_alerts
        super.onCreate(savedInstanceState)
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManager(this)
        adapter = AlertsAdapter(this, layoutInflater, currentData)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL))
    }

    override fun initializer(savedInstanceState: Bundle?) {
        super.initializer(savedInstanceState)
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView
        swipeRefreshLayout = findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        // The list must be set up before the request, since processData uses the lateinit adapter.
        setupList()
        requestData()
    }

    override fun requestData() {
        currentDataManager.requestData(this, Definitions.typeData.alertsData, false, null, null, object: DataClosure() {
            override fun runWithParameters(parameters: Any?) {
                super.runWithParameters(parameters)
                // Gson reads untyped JSON numbers as Double, so an "order" of 1 is held as 1.0 and
                // is sent back that way.
                val dataR = Gson().fromJson((parameters as JSONObject).toString(), LinkedTreeMap<String, Any>().javaClass)
                // A missing "application" or "config" entry makes these casts throw inside the
                // callback.
                application = dataR["application"] as String
                processData(dataR["config"] as LinkedTreeMap<String, LinkedTreeMap<String, Any>>)
            }

        }, object: DataClosure() {
            override fun runWithParameters(parameters: Any?) {
                super.runWithParameters(parameters)
            }

        }, null)
    }

    private fun showData() {

    }

    @Throws(JSONException::class)
    fun sendAlerstData() {
        val configV = JSONObject()
        // Each entry becomes one member of "config", named by its key; two entries with the same
        // key leave only the later one.
        for (data in currentData) {
            val dataV = JSONObject()
            dataV.put("value", data["value"])
            dataV.put("order", data["order"])
            val labels = JSONObject()
            // org.json's put removes the name when the value is null, so a language with no label
            // is left out. The same holds for "user" when there is no current user or profile.
            labels.put("en_US", (data["labels"] as LinkedTreeMap<String, String>)["en_US"])
            labels.put("es_CL", (data["labels"] as LinkedTreeMap<String, String>)["es_CL"])
            labels.put("pt_BR", (data["labels"] as LinkedTreeMap<String, String>)["pt_BR"])
            dataV.put("labels", labels)
            configV.put(data["key"] as String, dataV)
        }
        val alertsData = JSONObject()
        alertsData.put("user", currentDataManager.getCurrentUser()?.profile?.uuid)
        alertsData.put("application", application)
        alertsData.put("config", configV)
        Log.d("Notifications", alertsData.toString())
        currentDataManager.requestPatchData(this, Definitions.typeData.sendAlertsData, false, null, alertsData,
            object : DataClosure() {
                override fun runWithParameters(parameters: Any?) {
                    super.runWithParameters(parameters)
                    val postR = parameters as JSONObject
                    application = alertsData.get("application") as String
                }
            },
            object : DataClosure() {
                override fun runWithParameters(parameters: Any?) {
                    super.runWithParameters(parameters)
                    // Not stored: the list is loaded again, so it shows the server's values.
                    requestData()
                }
            }, null)
    }

    fun processData(data: LinkedTreeMap<String, LinkedTreeMap<String, Any>>)  {
        val keys = data.keys
        var tempData: ArrayList<LinkedTreeMap<String, Any>> = arrayListOf()
        for (k in keys) {
            // The entry map is changed in place, so the maps in data also gain "label" and "key".
            var profile = data.get(k) as LinkedTreeMap<String, Any>
            val labels = profile.get("labels") as LinkedTreeMap<String, String>
            val langCodes = labels.keys
            var str: String?
            val key: String = Locale.getDefault().toString()
            str = labels.get("en_US")
            languageCode = key.split("_").first()
            // Prefer the exact locale, then any label with the same language, else the English one
            if ( labels.containsKey(key) ) {
                str = labels.get(key)
            } else {
                // If several labels share the language, the last one in the map's order wins. For
                // example, with locale es_MX and labels en_US and es_CL, es_CL is used.
                for (lKey in langCodes) {
                    if (lKey.split("_").first() == languageCode) {
                        str = labels.get(lKey)
                    }
                }
            }
            val profileMap = profile as MutableMap<String, Any?>
            // Without an English label or one in the device's language, the setting's key is shown.
            profileMap.set("label", str ?: k)
            profileMap.set("key", k)

            tempData.add(profile)
        }
        // Every entry has a label by now, its key when no label matched.
        tempData.sortBy { it["label"] as String }
        // An empty config keeps the list that is already shown.
        currentData = if (tempData.isNotEmpty()) tempData else currentData
        adapter.updateData(currentData)
        adapter.notifyDataSetChanged()

    }

    @Throws(JSONException::class)
    fun changeValue(value: Boolean, index: Int) {
        var dataR = currentData[index]
        // The map at index is changed directly, so the set below puts back the same object. An
        // index outside the list throws before anything is sent.
        dataR["value"] = value
        currentData.set(index, dataR)
        sendAlerstData()
    }

}
