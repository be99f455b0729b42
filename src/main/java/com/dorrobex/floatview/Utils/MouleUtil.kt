package com.dorrobex.floatview.Utils

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import org.json.JSONObject

/**
 * Replies to a JS call with {status: true} and the data's entries. A null context gets no reply.
 */
object MouleUtil {

    fun succes(uzModuleContext: UZModuleContext?) {
        succes(uzModuleContext, HashMap(), false)
    }

    fun succes(uzModuleContext: UZModuleContext?, data: Map<String, Any>, keepCallback: Boolean) {
        val ret = JSONObject()
        ret.put("status", true)
        for ((key, value) in data) {
            ret.put(key, value)
        }
        uzModuleContext?.success(ret, keepCallback)
    }
}
