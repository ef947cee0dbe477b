package com.ixnotro.tyjw

/**
 * Event posted when the stored user bean changes.
 */
class UserBeanEvent(var tag: Int)
