/*
 * Stateless helpers that move data between JSON arrays and lists. Array elements come out
 * unconverted and in index order. A closure runs once per list item, in order. Each model becomes
 * its own JSON representation inside a new array.
 */
package com.belmetor.belmetor.Modules.Managers.FPUtilsManager

import com.belmetor.belmetor.Modules.Helpers.DataClosure
import com.belmetor.belmetor.Modules.Managers.DataManager.ModelsInterface
import org.json.JSONArray

/**
 * Small list helpers. A null JSON array gives an empty list.
 */
class KFPUtilsManager {

    fun jsonArrayToList(array: JSONArray?): List<Any> =
            if (array == null) emptyList() else (0 until array.length()).map { array.get(it) }

    fun executeClosure(list: List<*>, closure: DataClosure) = list.forEach { closure.runWithParameters(it) }

    fun modelListToJSON(models: List<ModelsInterface>): JSONArray = JSONArray(models.map { it.jsonRepresentation() })
}
