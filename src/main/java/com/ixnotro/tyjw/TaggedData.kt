/*
 * Pairs an integer tag with an untyped, mutable payload that starts null.
 */
package com.ixnotro.tyjw

/**
 * 轻量级“带标签”的数据载体。
 */
class TaggedData(var tag: Int) {
    var data: Any? = null
}
