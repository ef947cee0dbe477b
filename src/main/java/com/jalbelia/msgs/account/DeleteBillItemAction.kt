/*
 * Deletes the bill row at a given list position, either a whole daily entry or a single
 * account-book entry under it. When logged in, the id goes to the fragment's load call and nothing
 * is edited here. Otherwise the stored day-bill groups are searched for the fragment's current
 * month, the amounts are subtracted as BigDecimal strings, and the entry is removed. The groups
 * are then saved, the fragment's editing and top-animation flags are cleared, and local bills are
 * reloaded.
 */
package com.jalbelia.msgs.account

import java.math.BigDecimal

import app.data.core.BillStore
import app.user.common.isLoggedIn

/**
 * Used as a function value; position must be a valid index into billItems, or the lookup throws.
 */
class DeleteBillItemAction(
    private val homeFragment: HomeFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        removeItem()
    }

    private fun removeItem() {
        val item = homeFragment.billItems[position]
        val detail = item.detail
        // A non-null detail marks a whole daily row; otherwise the row is a single book under a
        // daily entry.
        if (detail != null) {
            val dailyId = detail.id
            if (isLoggedIn()) {
                homeFragment.loadMonthBills(dailyId)
            } else {
                val groups = BillStore.dayBillGroups ?: return
                // The deleted flag makes later groups skip, because the inner break leaves only
                // the inner loop.
                var deleted = false
                for (group in groups) {
                    if (homeFragment.currentMonth != group.date || deleted) continue
                    val bean = group.jzHomeBillBean!!
                    val details = bean.dailyBillDetailList
                    var totalIncome = bean.totalIncomeAmount
                    val totalExpend = bean.totalExpenditureAmount
                    for (daily in details!!) {
                        if (daily.id != dailyId || deleted) continue
                        // Example: total income "100.50" minus daily income "20.25" gives "80.25";
                        // a non-numeric amount string makes BigDecimal throw.
                        totalIncome = BigDecimal(totalIncome).subtract(BigDecimal(daily.incomeAmount)).toString()
                        bean.totalIncomeAmount = totalIncome
                        bean.totalExpenditureAmount =
                            BigDecimal(totalExpend).subtract(BigDecimal(daily.expenditureAmount)).toString()

                        details.remove(daily)
                        deleted = true
                        // Leaving the loop right after remove avoids iterating a list that has
                        // just been changed.
                        break
                    }
                }
                // Saved even when no entry matched, so the same groups are written back.
                BillStore.saveDayBillGroups(groups)
                homeFragment.setEditingFlag(false)
                homeFragment.setAnimateFromTop(false)
                homeFragment.loadLocalBills()
            }
        } else {
            // When detail is null, book must be set, or these non-null assertions throw.
            val billId = item.book!!.id
            val dailyId = item.book!!.dailyBillId
            val amount = item.book!!.billAmount
            val type = item.book!!.billTypeName
            if (isLoggedIn()) {
                homeFragment.loadYearBills(billId)
            } else {
                val groups = BillStore.dayBillGroups ?: return
                var deleted = false
                for (group in groups) {
                    if (homeFragment.currentMonth != group.date || deleted) continue
                    val bean = group.jzHomeBillBean!!
                    val details = bean.dailyBillDetailList!!
                    for (daily in details) {
                        if (daily.id != dailyId || deleted) continue
                        val books = daily.userAccountBooks!!
                        for (book in books) {
                            if (book.id != billId || deleted) continue
                            // A type name equal to this literal is subtracted from income, and any
                            // other from expenditure, on both the daily entry and the month total.
                            if (type == "收入") {
                                daily.incomeAmount =
                                    BigDecimal(daily.incomeAmount).subtract(BigDecimal(amount)).toString()
                                bean.totalIncomeAmount =
                                    BigDecimal(bean.totalIncomeAmount).subtract(BigDecimal(amount)).toString()
                            } else {
                                daily.expenditureAmount =
                                    BigDecimal(daily.expenditureAmount).subtract(BigDecimal(amount)).toString()
                                bean.totalExpenditureAmount =
                                    BigDecimal(bean.totalExpenditureAmount).subtract(BigDecimal(amount)).toString()

                            }
                            books.remove(book)
                            deleted = true
                            break
                        }
                        // a daily entry without any remaining bills is dropped as well
                        if (books.size == 0) {
                            details.remove(daily)
                            // Stops iterating details right after removing from it.
                            break
                        }
                    }
                }
                // Same save, flag reset and reload order as the daily-row branch.
                BillStore.saveDayBillGroups(groups)
                homeFragment.setEditingFlag(false)
                homeFragment.setAnimateFromTop(false)
                homeFragment.loadLocalBills()
            }
        }
    }
}
