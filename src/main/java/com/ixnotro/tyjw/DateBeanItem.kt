package com.ixnotro.tyjw

/**
 * 单条账单记录。
 */
data class DateBeanItem(
    val billAmount: Double,
    val billDate: String,
    val billName: String,
    val billType: Int,
    val billTypeName: String,
    val remarks: String
)
