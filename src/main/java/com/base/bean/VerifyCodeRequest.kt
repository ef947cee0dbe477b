package com.base.bean

/**
 * A phone number and the SMS code sent to it, to make it the account's security phone.
 */
class VerifyCodeRequest {
    var mobile: String = ""
    var verifyCode: String = ""
}
