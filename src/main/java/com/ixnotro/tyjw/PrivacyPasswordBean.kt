/*
 * Serializable holder for a privacy password and its confirmation entry.
 */
package com.ixnotro.tyjw

import java.io.Serializable

class PrivacyPasswordBean : Serializable{
    var privacyPassword: String  = ""
    var confirmPrivacyPassword: String = ""
}
