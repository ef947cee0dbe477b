/*
 * Supplies the label statistics' fields to the shared ranking rows.
 */
package com.listing.adapter

import com.ixnotro.tyjw.StatisticsReport.TagStatisticsList

/** The statistics tab's ranking by label. */
class TagAdapter(amount: String) : RankAdapter<TagStatisticsList>(amount) {
    override fun nameOf(item: TagStatisticsList) = item.tagName

    /**
     * Also sets the row's bar, and text that isn't a number leaves it empty.
     */
    override fun amountOf(item: TagStatisticsList) = item.totalAmount

    override fun percentageOf(item: TagStatisticsList) = item.percentage
}
