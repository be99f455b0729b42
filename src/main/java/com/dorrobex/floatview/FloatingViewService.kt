/*
 * Puts a single icon in an overlay window when the service starts, and takes it down when the
 * service is destroyed. onStartCommand adds the view only while floatView is null, so repeated
 * starts keep one icon, and each start answers the stored module context. The companion fields are
 * only read here, and the tap and the reply use whatever they hold at that moment. windowManager
 * and floatView are set together at the end of showFloatingWindow and are read by onDestroy.
 */
package com.dorrobex.floatview

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.dorrobex.floatview.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZResourcesIDFinder
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext

/**
 * Shows a small floating view over other apps while it runs. A tap on it brings aContext's
 * activity back to the front; stopping the service removes the view.
 */
class FloatingViewService : Service() {

    /**
     * Static state shared by every instance. A null aContext makes taps do nothing, and a null
     * parameter gets no reply.
     */
    companion object {
        var aContext: Activity? = null
        var parameter: UZModuleContext? = null
    }

    /**
     * Both are assigned only after addView returns. A non-null floatView tells onDestroy that
     * there is a view to remove.
     */
    private var windowManager: WindowManager? = null
    private var floatView: View? = null

    /**
     * The service is started, not bound, so it offers no binder.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Keeps one icon when startService reaches the service again while it is running.
        if (floatView == null) {
            showFloatingWindow()
        }
        // Replies even when the icon was already shown, so each start gets its answer.
        MouleUtil.succes(parameter)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun showFloatingWindow() {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        // A square edge of 56dp in pixels. For example, a density of 2.0 gives 112 px.
        val size = (56 * resources.displayMetrics.density).toInt()
        // From API 26 the overlay type is used, and older releases use TYPE_PHONE. NOT_FOCUSABLE
        // leaves key input to the window below. NOT_TOUCH_MODAL lets touches outside the icon pass
        // through.
        val layoutParams = WindowManager.LayoutParams(
            size, size,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.RGBA_8888
        )
        layoutParams.gravity = Gravity.START or Gravity.TOP
        // Three icon heights down from the top-left corner, for example 336 px when size is 112.
        layoutParams.y = size * 3
        val view = ImageView(this)
        view.setImageResource(UZResourcesIDFinder.getResMipmapID("float_view_icon"))
        view.contentDescription = "floating window"
        view.setOnClickListener {
            aContext?.let {
                // NEW_TASK is needed because a service, not an activity, starts this.
                // REORDER_TO_FRONT raises a running instance of aContext's class.
                val front = Intent(this, it.javaClass)
                front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(front)
            }
        }
        wm.addView(view, layoutParams)
        windowManager = wm
        floatView = view
    }

    /**
     * Removes the icon only if one was added, then clears floatView so that a later start adds a
     * new one.
     */
    override fun onDestroy() {
        floatView?.let { windowManager?.removeView(it) }
        floatView = null
        super.onDestroy()
    }
}
