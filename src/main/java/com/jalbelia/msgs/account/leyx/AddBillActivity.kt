/*
 * Lets code in this package name the bill screen class directly.
 */
package com.jalbelia.msgs.account.leyx

typealias AddBillActivity = com.jalbelia.msgs.account.bill.AddBillActivity
