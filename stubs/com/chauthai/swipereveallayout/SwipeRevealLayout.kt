// Stand-in for SwipeRevealLayout (com.chauthai.swipereveallayout), which Maven Central does not serve:
// a row whose main view (the last child) slides left, when dragged or opened, to reveal the view
// behind it (the first child, laid at the row's right edge).
package com.chauthai.swipereveallayout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var lockDrag = false
    private var opened = false
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    private var startTranslation = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /** Told each time the row opens or closes; the view-binder helper keeps the state by id. */
    internal var onOpenChanged: ((Boolean) -> Unit)? = null

    private val mainView: View?
        get() = if (childCount > 0) getChildAt(childCount - 1) else null

    private val revealWidth: Float
        get() = if (childCount > 1) getChildAt(0).width.toFloat() else 0f

    /** With the drag locked, the row opens and closes only through [open] and [close]. */
    fun setLockDrag(lock: Boolean) {
        lockDrag = lock
    }

    fun open(animation: Boolean) = moveTo(true, animation)

    fun close(animation: Boolean) = moveTo(false, animation)

    private fun moveTo(open: Boolean, animation: Boolean) {
        opened = open
        val target = if (open) -revealWidth else 0f
        mainView?.let {
            it.animate().cancel()
            if (animation) it.animate().translationX(target).setDuration(200).start() else it.translationX = target
        }
        onOpenChanged?.invoke(open)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The width behind the main view is known only now.
        mainView?.translationX = if (opened) -revealWidth else 0f
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startDrag(ev)
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!lockDrag && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startDrag(event)
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                if (!dragging && !lockDrag && abs(dx) > touchSlop) {
                    dragging = true
                    // The press that started the drag is no click.
                    val cancel = MotionEvent.obtain(event)
                    cancel.action = MotionEvent.ACTION_CANCEL
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                }
                if (dragging) {
                    mainView?.translationX = (startTranslation + dx).coerceIn(-revealWidth, 0f)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragging) {
                dragging = false
                moveTo((mainView?.translationX ?: 0f) < -revealWidth / 2, true)
                return true
            }
        }
        super.onTouchEvent(event)
        return true
    }

    private fun startDrag(event: MotionEvent) {
        downX = event.x
        downY = event.y
        dragging = false
        startTranslation = mainView?.translationX ?: 0f
    }
}
