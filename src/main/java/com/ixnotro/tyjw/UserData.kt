package com.ixnotro.tyjw

/**
 * The user's privacy settings from the user info call.
 */
class UserData {
    var privacyPassword: String = ""
    var secureMobile: String = ""
}
