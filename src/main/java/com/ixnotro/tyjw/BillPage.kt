package com.ixnotro.tyjw

/**
 * One page of bills.
 */
class BillPage {
    var records: List<DateBeanItem>? = null
}
