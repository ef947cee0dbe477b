package app.util.common

import androidx.core.content.ContextCompat
import com.core.app.AppSetup

/**
 * The app's drawables by resource id.
 */
object DrawableHelper {
    fun getDrawable(resId: Int) = ContextCompat.getDrawable(AppSetup.context, resId)
}
