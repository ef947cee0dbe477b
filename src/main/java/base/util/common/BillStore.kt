/*
 * Gives this package the device's bills, books and labels for signed-out users.
 */
package base.util.common

typealias BillStore = app.utils.common.BillStore
