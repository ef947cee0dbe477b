package request

import okhttp3.RequestBody

/** The body of an SMS code request: the phone number as text. */
typealias SmsRequest = RequestBody
typealias PhoneNumber = RequestBody
