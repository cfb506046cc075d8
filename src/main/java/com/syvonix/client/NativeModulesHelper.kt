/*
 * Converts any object into a React Native WritableMap by serializing it with Gson, parsing the
 * JSON into a JSONObject and copying each key into a WritableNativeMap. Nested objects are
 * converted recursively. Errors are printed and swallowed, so callers get null instead of an
 * exception.
 */
package com.syvonix.client

import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class NativeModulesHelper {

    companion object {
        /*********************************************************************************************
            JSON
         ********************************************************************************************/

        fun convertToWritableMap(model: Any): WritableMap? {
            val gson = Gson()
            var writableMap: WritableMap? = null
            var jsonObject: JSONObject? = null

            // A model whose JSON is not an object, such as a list, makes this constructor throw,
            // and jsonObject stays null.
            try {
                jsonObject = JSONObject(gson.toJson(model))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A null jsonObject makes the conversion throw as well; that is caught here, so null
            // is returned.
            try {
                writableMap = convertJsonToMap(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return writableMap
        }


        @Throws(JSONException::class)
        fun convertJsonToMap(jsonObject: JSONObject?): WritableMap {
            val map = WritableNativeMap()
            val iterator = jsonObject!!.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                val value = jsonObject[key]
                if (value is JSONObject) {
                    map.putMap(key, convertJsonToMap(value))
                } else if (value is Boolean) {
                    map.putBoolean(key, value)
                } else if (value is Int) {
                    map.putInt(key, value)
                } else if (value is Double) {
                    map.putDouble(key, value)
                } else if (value is String) {
                    map.putString(key, value)
                } else {
                    // Arrays, JSONObject.NULL and any other types land here, so a nested array is
                    // stored as its JSON text rather than as a ReadableArray.
                    map.putString(key, value.toString())
                }
            }

            return map
        }
    }
}
