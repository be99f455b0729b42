/*
 * Answers vendor-ROM checks. Three of them read a system property by reflection on
 * SystemProperties, and one reads Build.MANUFACTURER.
 */
package com.dorrobex.floatview.Utils

import android.os.Build

/**
 * Tells the vendor ROM from its own system property or Build field.
 */
object RomUtils {

    /**
     * A failed reflection call or a null result gives an empty string, so the checks return false
     * instead of throwing.
     */
    private fun getSystemProperty(name: String): String {
        return try {
            val cls = Class.forName("android.os.SystemProperties")
            (cls.getMethod("get", String::class.java).invoke(null, name) as String?) ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun isMiui(): Boolean = getSystemProperty("ro.miui.ui.version.name").isNotEmpty()

    fun isFlyme(): Boolean = getSystemProperty("ro.build.display.id").lowercase().contains("flyme")

    fun isEmui(): Boolean = getSystemProperty("ro.build.version.emui").isNotEmpty()

    /**
     * The manufacturer is lowercased before matching either substring.
     */
    fun is360(): Boolean = Build.MANUFACTURER.lowercase().let { it.contains("qiku") || it.contains("360") }
}
