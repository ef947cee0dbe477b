/*
 * Supplies the category statistics' fields to the shared ranking rows.
 */
package com.listing.adapter

import com.ixnotro.tyjw.StatisticsReport.TypeStatisticsList

/** The statistics tab's ranking by category. */
class TypeAdapter(amount: String) : RankAdapter<TypeStatisticsList>(amount) {
    override fun nameOf(item: TypeStatisticsList) = item.billName

    /**
     * Divided by the total for the bar, rounded half up to a whole percent.
     */
    override fun amountOf(item: TypeStatisticsList) = item.totalAmount

    override fun percentageOf(item: TypeStatisticsList) = item.percentage
}
