package app.model.common.item

import com.chad.library.adapter.base.entity.SectionEntity
import com.ixnotro.tyjw.BillBean
import com.ixnotro.tyjw.HomeBillBean

/**
 * One row of the month list: a day's header, which carries the day, or one bill of that day.
 */
class BillDetailItem : SectionEntity {

    override val isHeader: Boolean

    /** The day of a header row; null on a bill row. */
    @JvmField
    var detail: HomeBillBean.DailyBillDetail? = null

    /** The bill of a bill row; null on a header row. */
    @JvmField
    var book: BillBean? = null

    /** Whether the bill is the first or the last of its day. */
    var isFirst = false
    var isLast = false

    /** Whether the row is shown expanded; rows start collapsed. */
    var expanded = false

    constructor(isHeader: Boolean, detail: HomeBillBean.DailyBillDetail) {
        this.isHeader = isHeader
        this.detail = detail
    }

    constructor(book: BillBean) {
        this.isHeader = false
        this.book = book
    }

    val userAccountBook: BillBean?
        get() = book

    fun getAccountBook(): BillBean? = book

    fun getDetail(): HomeBillBean.DailyBillDetail? = detail

    fun isExpanded(): Boolean = expanded
}
