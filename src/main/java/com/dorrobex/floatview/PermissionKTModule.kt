/*
 * Decides by Android version whether overlay drawing is allowed: below KitKat it answers true,
 * before M it runs the AppOps check with op 24 only when RomUtils isMiui, isFlyme, isEmui or is360
 * match and otherwise answers true, and from M on it defers to highVersionPermissionCheck. Both
 * helpers reach platform methods by reflection, print any exception and answer false.
 */
package com.dorrobex.floatview

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.provider.Settings

import com.dorrobex.floatview.Utils.RomUtils
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModule

import java.lang.reflect.Method

open class PermissionKTModule(uzWebView: UZWebView) : UZModule(uzWebView) {
    protected open fun checkPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4 以下默认视为已授权
            return true
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        ) {
            //4.4 至 6.0 之间只对部分厂商 ROM 通过 AppOps 检查
            return if (RomUtils.isMiui() || RomUtils.isFlyme() || RomUtils.isEmui() || RomUtils.is360()) {
                opPermissionCheck(context, 24)
            } else true
        } else if (Build.VERSION.SDK_INT >= 23) {
            return highVersionPermissionCheck(context)
        }
        return false
    }

    open fun highVersionPermissionCheck(context: Context): Boolean {
        // Flyme goes to the AppOps check even on M and later, instead of canDrawOverlays.
        if (RomUtils.isFlyme()) {
            return opPermissionCheck(context, 24)
        }
        try {
            val cls: Class<*> = Settings::class.java
            val canDrawOverlays: Method = cls.getDeclaredMethod(
                "canDrawOverlays",
                Context::class.java
            )
            // The method is static, so the receiver is null; a missing method or a failed call
            // ends in the catch and yields false.
            return canDrawOverlays.invoke(
                null,
                context
            ) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    open fun opPermissionCheck(context: Context, op: Int): Boolean {
        try {
            val manager: AppOpsManager =context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val checkOp: Method = AppOpsManager::class.java.getDeclaredMethod(
                "checkOp",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            // Binder.getCallingUid returns the app's own uid outside a binder call, so the op is
            // checked for this package.
            val invoke = checkOp.invoke(
                manager,
                op,
                Binder.getCallingUid(),
                context.packageName
            )
            // Only MODE_ALLOWED counts as granted; any other mode, or a non-Int result, gives
            // false.
            return if (invoke !is Int) {
                false
            } else invoke == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
