/*
 * Loads a list of alert settings, shows them with a switch each, and sends the whole set back
 * whenever one is toggled. initializer wires up the list and pull-to-refresh, then calls
 * requestData. requestData parses the response, and processData turns it into localized, sorted
 * rows held in currentData and handed to AlertsAdapter. changeValue, given a row's sorted index,
 * updates that row and calls sendAlerstData, which rebuilds a config object keyed by each row's
 * key. The application value read from each response is echoed back in the next patch.
 */
package com.belmetor.belmetor.Modules.Fragments

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.belmetor.belmetor.Modules.Adapters.AlertsAdapter
import com.belmetor.belmetor.Modules.Definitions.Definitions
import com.belmetor.belmetor.Modules.Helpers.DataClosure
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.UserModel
import com.belmetor.belmetor.R

import java.util.Locale

import org.json.JSONObject

class AlertsFragment: BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: AlertsAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    val cellIdentifier = "cellIdentifier"
    /**
     * Filled from each load and patch response and sent back as "application" by sendAlerstData.
     */
    var application = ""
    /**
     * Overwritten by processData with the language part of the default locale, e.g. "es" from
     * es_CL.
     */
    var languageCode = "en"
    /**
     * The rows the adapter shows. processData swaps in a new list and passes that same list to the
     * adapter, so changeValue's writes by index reach the displayed rows.
     */
    var currentData = arrayListOf<LinkedTreeMap<String, Any>>()

    override fun onRefresh() {
        this.requestData()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        resourceId = R.layout.fragment_alerts
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * setupList must run before requestData, since processData uses the lateinit adapter.
     */
    override fun initializer() {
        super.initializer()
        this.recyclerView = view?.findViewById(R.id.recyclerView) as RecyclerView
        this.swipeRefreshLayout = view?.findViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        this.swipeRefreshLayout.setOnRefreshListener(this)
        this.setupList()
        this.requestData()
    }

    private fun setupList() {
        val manager = LinearLayoutManager(this.activity)
        // The activity is the adapter's context, and its rows report switch changes to that
        // activity rather than to this fragment.
        this.adapter = AlertsAdapter(this.activity, this.layoutInflater, this.currentData)
        this.recyclerView.adapter = this.adapter
        this.recyclerView.layoutManager = manager
        this.recyclerView.addItemDecoration(DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL))
    }

    private fun showData() {

    }

    override fun requestData() {
        // Gson parses the response into nested LinkedTreeMaps, where "config" maps each setting
        // key to its value, order and labels. Both the success and failure handlers stop the
        // refresh spinner.
        this.currentDataManager.requestData(this.activity, Definitions.typeData.alertsData, false, null, null, object : DataClosure() {
            override fun runWithParameters(parameters: Any?) {
                super.runWithParameters(parameters)
                val jsonObject: JSONObject = parameters as JSONObject
                val gson = Gson()
                val map = LinkedTreeMap<String, Any>()
                val parsedData = gson.fromJson(jsonObject.toString(), map.javaClass)
                application = parsedData["application"] as String
                processData(parsedData["config"] as LinkedTreeMap<String, LinkedTreeMap<String, Any>>)
                swipeRefreshLayout.isRefreshing = false
            }
        }, object : DataClosure() {
            override fun runWithParameters(parameters: Any?) {
                super.runWithParameters(parameters)
                swipeRefreshLayout.isRefreshing = false
            }
        }, null)
    }

    /**
     * Every row is sent, not only the changed one. Each entry keeps its value, order and the
     * en_US, es_CL and pt_BR labels under the row's key, and the body adds the current user's
     * uuid.
     */
    fun sendAlerstData() {
        val configJson = JSONObject()
        currentData.forEach {
            val valueAndOrdersJson = JSONObject()
            valueAndOrdersJson.put("value", it["value"])
            valueAndOrdersJson.put("order", it["order"])
            val labelsJson = JSONObject()
            labelsJson.put("en_US", (it["labels"] as LinkedTreeMap<String, String>)["en_US"])
            labelsJson.put("es_CL", (it["labels"] as LinkedTreeMap<String, String>)["es_CL"])
            labelsJson.put("pt_BR", (it["labels"] as LinkedTreeMap<String, String>)["pt_BR"])
            valueAndOrdersJson.put("labels", labelsJson)
            configJson.put(it["key"] as String, valueAndOrdersJson)
        }
        val body = JSONObject()
        val currentUser: UserModel? = this.currentDataManager.getCurrentUser()
        val uuid = currentUser?.profile?.uuid
        body.put("user", uuid)
        body.put("application", application)
        body.put("config", configJson)
        Log.d("Notifications", body.toString())
        // On success only the returned application is kept, because currentData already holds the
        // new value.
        this.currentDataManager.requestPatchData(this.activity, Definitions.typeData.sendAlertsData, false, null, body, object : DataClosure() {
            override fun runWithParameters(parameters: Any?) {
                super.runWithParameters(parameters)
                val jsonObject: JSONObject = parameters as JSONObject
                val gson = Gson()
                val map = LinkedTreeMap<String, Any>()
                val parsedData = gson.fromJson(jsonObject.toString(), map.javaClass)
                application = parsedData["application"] as String
            }
        }, object : DataClosure() {
            override fun runWithParameters(parameters: Any?) {
                super.runWithParameters(parameters)
                // Not stored: the list is loaded again, so it shows the server's values.
                requestData()
            }
        }, null)
    }

    /**
     * For each key, the chosen label and the key itself are written into the setting's map, so
     * sorting, the adapter and sendAlerstData all read them from there. Example: with device
     * locale es_AR and labels en_US, es_CL and pt_BR, es_AR is absent, so the scan matches es_CL
     * by language "es". If several keys share the language, the last one scanned wins.
     */
    fun processData(data: LinkedTreeMap<String, LinkedTreeMap<String, Any>>) {
        val keys = data.keys
        val mutableList = mutableListOf<LinkedTreeMap<String, Any>>()
        keys.forEach {
            val map = data[it] as LinkedTreeMap<String, Any>
            val mapLangs = map["labels"] as LinkedTreeMap<String, String>
            val labelsKeys = mapLangs.keys

            // Use the label for the full locale, else one with the same language, else en_US
            val languageCodeAndCountryCode = Locale.getDefault().toString()
            var label = mapLangs["en_US"]
            languageCode = languageCodeAndCountryCode.split("_").first()
            if (mapLangs.containsKey(languageCodeAndCountryCode))
                label = mapLangs[languageCodeAndCountryCode]
            else {
                labelsKeys.forEach {
                    if (it.split("_").first() == this.languageCode)
                        label = mapLangs[it]
                }
            }

            // Without an English label or one in the device's language, the setting's key is shown.
            map["label"] = label ?: it
            map["key"] = it

            mutableList.add(map)
        }
        // Rows are sorted by localized label, so an index is a sorted position, not the server's
        // key order.
        val sortedList = mutableList.sortedBy { it["label"] as String }.toList()
        // An empty config keeps the previous rows instead of clearing the list.
        this.currentData = if (sortedList.isNotEmpty())
            ArrayList(sortedList)
        else this.currentData
        this.adapter.updateData(this.currentData)
        this.adapter.notifyDataSetChanged()
    }

    /**
     * The row's map is changed in place, then the full set is patched at once; on failure the list
     * is reloaded from the server.
     */
    fun changeValue(value: Boolean, index: Int) {
        val map = this.currentData[index]
        map["value"] = value
        this.currentData[index] = map
        this.sendAlerstData()
    }

}
