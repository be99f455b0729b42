/*
 * Bridges script calls to a floating window: adding stores the current Activity and the call
 * context on FloatingViewService before starting it, removing stops that service and reports
 * success, and the check answers with the inherited overlay permission result.
 */
package com.dorrobex.floatview

import android.app.Activity
import android.content.Intent

import com.dorrobex.floatview.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext

class FloatViewKTModule(uzWebView: UZWebView) : PermissionKTModule(uzWebView) {

    fun jsmethod_test(uzModuleContext: UZModuleContext){
        MouleUtil.succes(uzModuleContext)
    }

    fun jsmethod_addFloadWindow(uzModuleContext: UZModuleContext?){
        // The cast throws ClassCastException when the module's context is not an Activity.
        val aContext: Activity = context() as Activity
        FloatingViewService.aContext = aContext
        // No success is sent here; the call context is left on the service instead.
        FloatingViewService.parameter = uzModuleContext
        val intent = Intent(context(), FloatingViewService::class.java)
        context().startService(intent)
    }

    fun jsmethod_removeFloadWindow(uzModuleContext: UZModuleContext?){
        val intent = Intent(context(), FloatingViewService::class.java)
        context().stopService(intent)
        MouleUtil.succes(uzModuleContext)
    }

    fun jsmethod_checkFloadPermission(uzModuleContext: UZModuleContext?){
        val data: HashMap<String, Any> = HashMap<String, Any>()
        // The result key "permission" carries the Boolean from checkPermission.
        data.put("permission", checkPermission(context()))
        MouleUtil.succes(uzModuleContext, data, true)
    }
}
