/*
 * Pairs a category name with plain and selected icon resources, all defaulted.
 */
package com.ixnotro.tyjw

data class BillCategory(
    var billIcon: Int = R.drawable.ic_month_bill,
    var billIconSelect: Int = R.drawable.ic_month_bill_select,
    var billName: String = "房租"
)
