package com.ixnotro.tyjw

/**
 * 登录 token 的数据载体。
 */
class LoginTokenBean {
    /**
     * Starts null, so callers must handle the unset case.
     */
    var loginToken: String? = null
}
