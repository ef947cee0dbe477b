package com.ixnotro.tyjw

/**
 * The signed-in user as the server returns it at login and from the user bean call.
 */
class LoginInfo {
    var token: String = ""
    var phoneNumber: String? = null
    var nickname: String? = null
    var headPicture: String? = null
    @JvmField
    var activeDayCnt: Int = 0

    fun getActiveDayCnt(): Int = activeDayCnt
}
