/*
 * Makes app.utils.common.BillStore available in this package under the name BillStore.
 */
package core.common.util

typealias BillStore = app.utils.common.BillStore
