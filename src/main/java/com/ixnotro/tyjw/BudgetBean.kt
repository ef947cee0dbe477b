/*
 * Mutable budget record; every field starts null until assigned.
 */
package com.ixnotro.tyjw

import java.math.BigDecimal

/**
 * 预算条目的数据载体。
 */
class BudgetBean {
    var id: Long? = null
    var budgetType: Int? = null
    var budgetName: String? = null
    /**
     * BigDecimal keeps the amount exact.
     */
    var budgetAmount: BigDecimal? = null
    var yearMonthPeriod: String? = null
}
