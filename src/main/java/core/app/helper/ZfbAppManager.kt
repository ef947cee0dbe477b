/*
 * Sends phone-number checks to Utils.isPhone and messages to ToastUtils.show.
 */
package core.app.helper

import app.common.utils.ToastUtils
import app.common.utils.Utils

object ZfbAppManager {
    fun isPhoneNumber(phone: String) = Utils.isPhone(phone)

    fun show(message: String?) = ToastUtils.show(message)
}
