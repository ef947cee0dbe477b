/*
 * Base for the app's dialogs. onCreate inflates getLayoutId(), sizes the window to a share of the
 * screen width with wrapped height, sets the dim, then calls five no-argument hooks in a fixed
 * order. Subclasses override only the hooks they use. The title, view, presenter and animator
 * getters return null here, and this class never calls them.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

/**
 * A dialog with its own layout, sized to a share of the screen's width. Each dialog sets itself
 * up in one of the set-up steps.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    /**
     * Inflated before any hook runs, so every hook can look up views with findViewById.
     */
    abstract fun getLayoutId(): Int

    /**
     * 0 leaves the screen behind undimmed; 1 darkens it fully.
     */
    open fun getDimAmount(): Float = 0.5f

    /**
     * Example: 0.8 on a screen 1080 pixels wide gives a window 864 pixels wide.
     */
    open fun getWidthRatio(): Float = 0.8f

    /**
     * onCreate reads this value; overriding getWidthRatio works only while this default still
     * delegates to it.
     */
    open fun getWidthPercent(): Float = getWidthRatio()

    open fun initView() {}
    open fun initViews() {}
    open fun setupViews() {}
    /**
     * A hook without parameters, separate from the Bundle override below; it runs fourth.
     */
    open fun onCreate() {}
    open fun init() {}

    open fun getTitle(): Any? = null
    open fun getSubtitle(): Any? = null
    open fun getCustomTitle(): Any? = null
    open fun getCustomView(): Any? = null
    open fun getTitleView(): Any? = null
    open fun getContentView(): Any? = null
    open fun createPresenter(): Any? = null
    open fun createModel(): Any? = null

    open fun getEnterAnimator(): AnimatorSet? = null
    open fun getExitAnimator(): AnimatorSet? = null
    open fun getEnterAnim(): AnimatorSet? = null
    open fun getExitAnim(): AnimatorSet? = null
    open fun createShowAnimator(): AnimatorSet? = null
    open fun createDismissAnimator(): AnimatorSet? = null
    open fun getInAnimator(): AnimatorSet? = null
    open fun getOutAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // The width is cut toward zero by toInt, and the height wraps the layout.
        window?.setLayout((context.resources.displayMetrics.widthPixels * getWidthPercent()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setDimAmount(getDimAmount())
        // The hooks run as initView, initViews, setupViews, onCreate, init; a step that needs work
        // done in another hook must go in a later one.
        initView()
        initViews()
        setupViews()
        onCreate()
        init()
    }
}
