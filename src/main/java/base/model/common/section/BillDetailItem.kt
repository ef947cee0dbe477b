/*
 * Gives this package the month list row: a day header or a bill.
 */
package base.model.common.section

typealias BillDetailItem = app.model.common.item.BillDetailItem
