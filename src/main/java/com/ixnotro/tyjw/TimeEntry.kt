package com.ixnotro.tyjw

import java.io.Serializable

/**
 * One reminder time, "HH:mm".
 */
class TimeEntry(var time: String) : Serializable
