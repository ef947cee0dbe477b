/*
 * Fetches bills for the given query and, when the response has data, fills the fragment's hint
 * popup with the first bill's date and the supplied price, then shows it at the touched point of
 * the line chart. Placement combines the screen width, the chart's on-screen origin and the
 * popup's measured size. Failed responses lead to a login screen or a toast, and exceptions become
 * a toast.
 */
package com.jalbelia.msgs.statistics

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.network.core.AppClient
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper
import com.github.mikephil.charting.charts.LineChart
import com.xd.account.enjoycarving.R

object ChartPopupCoroutine {
    /**
     * Must run in a coroutine; x and y are relative to the line chart, and a null
     * fragment.hintPopup makes the !! calls throw into the catch.
     */
    suspend fun show(
        map: Map<String, Any>, tvTime: TextView, tvPrice: TextView,
        price: String, fragment: BillStatisticsFragment,
        x: Int, lineView: View, y: Int, isLongPress: Boolean
    ) {
        try {
            val result = AppClient(1).api().fetchBills(map)
            if (result.code == 200) {
                // A 200 response with null or empty data shows nothing.
                if (result.data != null && result.data!!.isNotEmpty()) {
                    tvTime.text = result.data!![0].billDate
                    tvPrice.text = price.toString()
                    val displayMetrics = DisplayMetrics()
                    fragment.requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                    val width = displayMetrics.widthPixels
                    val xyLocation = IntArray(2)
                    fragment.requireView().findViewById<LineChart>(R.id.line_chart)
                        .getLocationOnScreen(xyLocation)
                    val posY = xyLocation[1]
                    // Measuring with unspecified specs gives the content's natural size before it
                    // is shown, which the offsets below need.
                    fragment.hintPopup!!.getContentView().measure(0, 0)
                    val popupHeight = fragment.hintPopup!!.getContentView().measuredHeight
                    val popupWidth = fragment.hintPopup!!.getContentView().measuredWidth
                    val k = fragment.dp2px(21f)
                    // Shift the popup horizontally so it stays on screen
                    if (x + popupWidth > width) {
                        // With chart origin 0, x 900, popup width 300 and screen 1080, left = 900
                        // - 10 - 300 = 590, so the popup ends just left of the point.
                        fragment.hintPopup!!
                            .showAtLocation(lineView, Gravity.NO_GRAVITY, xyLocation[0] + x - 10 - popupWidth, xyLocation[1] + y - popupHeight)
                    } else if (x + k - popupWidth / 2 < 0) {
                        // Here the x terms cancel, so left = chart origin x - 10 - k for any x.
                        fragment.hintPopup!!
                            .showAtLocation(lineView, Gravity.NO_GRAVITY, xyLocation[0] + x - 10 - (x + k), xyLocation[1] + y - popupHeight)
                    } else {
                        // Centres the popup on the point; in all three cases top = chart origin y
                        // + y - popupHeight, so its bottom sits at the point.
                        fragment.hintPopup!!
                            .showAtLocation(lineView, Gravity.NO_GRAVITY, xyLocation[0] + x - 10 - popupWidth / 2, xyLocation[1] + y - popupHeight)
                    }
                    // A short tap auto-dismisses the popup; a long press keeps it open
                    if (!isLongPress) lineView.postDelayed({
                        dismissPopup(fragment)
                    }, 2000)
                }
            } else {
                if (AdHelper.isLoginExpired(result.code, result.message)) {
                    AdHelper.navigateToLogin(fragment.requireActivity())
                } else {
                    AdHelper.showToast(result.message)
                }
            }
        } catch (e: Exception) {
            AdHelper.showToast(e.toString())
        }
    }

    /**
     * The isShowing check matters because this delayed call may run after the popup is already
     * closed.
     */
    private fun dismissPopup(fragment: BillStatisticsFragment) {
        if (fragment.hintPopup != null && fragment.hintPopup!!.isShowing) fragment.hintPopup!!.dismiss()
    }
}
