/*
 * Carries one statistics result: overall totals and the date range, per-period, per-type and
 * per-tag breakdown lists, and the heading figures. Money values are held as strings, and every
 * field except statisticsAmount starts null.
 */
package com.ixnotro.tyjw

/**
 * 统计数据。
 * - 顶层字段为汇总金额、平均金额与起止日期；
 * - [statisticsDataList]、[typeStatisticsList]、[tagStatisticsList] 分别按时间段、账单类型、标签统计。
 */
class StatisticsReport {
    var billType: Int? = null
    var startDate: String? = null
    var endDate: String? = null
    var averageAmount: String? = null
    var totalAmount: String? = null
    var statisticsDataList: List<StatisticsDataList>? = null
    var typeStatisticsList: List<TypeStatisticsList>? = null
    var tagStatisticsList: List<TagStatisticsList>? = null
    var titleStatic: TitleStatic? = null
    /**
     * One row per time slice, labelled by index.
     */
    class StatisticsDataList{
        var index: String? = null
        var indexStartDate: String? = null
        var indexEndDate: String? = null
        var statisticsAmount: String = ""
    }
    class TypeStatisticsList{
        var billName: String? = null
        var totalAmount: String? = null
        /**
         * Numeric share, kept beside the formatted percentage text.
         */
        var ratio: Double? = null
        var percentage: String? = null
    }

    /** The heading figures: how many bills, the daily average and the total. */
    class TitleStatic {
        var totalNumber: Int? = null
        var dailyAverage: String? = null
        var totalAmount: String? = null
    }

    /**
     * Same shape as TypeStatisticsList, but grouped by tag.
     */
    class TagStatisticsList{
        var tagName: String? = null
        var totalAmount: String? = null
        var percentage: String? = null
        var ratio: Double? = null
    }
}
