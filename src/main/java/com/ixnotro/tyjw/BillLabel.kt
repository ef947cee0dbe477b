package com.ixnotro.tyjw

/**
 * A label that has been given to a bill.
 */
class BillLabel(var labelContent: String)
