/*
 * Typed list of bill records; each override only forwards to ArrayList, so it behaves like a plain
 * list.
 */
package com.ixnotro.tyjw

/**
 * 账单列表。
 * 子项结构在 [DateBeanItem]。
 */
class DateBean : ArrayList<DateBeanItem>() {
    override val size: Int get() = super.size
    override fun contains(element: DateBeanItem): Boolean = super.contains(element)
    override fun indexOf(element: DateBeanItem): Int = super.indexOf(element)
    override fun lastIndexOf(element: DateBeanItem): Int = super.lastIndexOf(element)
    /**
     * Removes by position, unlike remove(element), which matches by equality.
     */
    override fun removeAt(index: Int): DateBeanItem = super.removeAt(index)
    override fun remove(element: DateBeanItem): Boolean = super.remove(element)
}
