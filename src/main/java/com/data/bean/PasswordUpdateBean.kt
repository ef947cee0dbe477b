package com.data.bean

/**
 * The privacy passcode entered to turn the passcode off.
 */
class PasswordUpdateBean {
    var privacyPassword: String = ""
}
