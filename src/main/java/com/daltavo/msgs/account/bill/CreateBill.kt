/*
 * Sends a new bill to the server from the add-bill screen, then either closes the screen or resets
 * the form for another entry. The progress dialog is dismissed on every outcome, so the caller
 * should show it before calling. Failures end in a toast, or in the login screen when the helper
 * judges the token invalid.
 */
package com.daltavo.msgs.account.bill

import android.widget.ImageView
import android.widget.TextView
import com.ixnotro.tyjw.BillBean
import com.ixnotro.tyjw.TaggedData
import com.xd.account.enjoycarving.R
import java.text.SimpleDateFormat
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import app.network.api.ApiClient
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper

//创建账单
suspend fun AddBillActivity.createBill(
    JZSingleBillBean: BillBean,
    type: Int //2为关闭当前页面，其他为就地更新
){
    try {
        val apiService=ApiClient(1).api()
        val response = apiService.createBill(JZSingleBillBean)
        dismissProgressDialog()
        if(response.code==200){
            // Posted before the type check, so subscribers hear of the new bill whether the page
            // closes or stays open.
            EventBus.getDefault().post(TaggedData(100))
            if(type==2){
                finish()
                return
            }
            //新增账单需要刷新添加账单页面
            tagName(-1)//当前所属账本
            findViewById<TextView>(R.id.tv_remark).text = ""
            tagName(-1)
            label = ""
            remark = ""
            // The date goes back to today, shown and passed on in the same yyyy-MM-dd text.
            val tc = Calendar.getInstance()
            val format2 = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).text = "${format2.format(tc.time)}"
            intentBillDate(format2.format(tc.time))
            // The first entry of billTypes is the default type after a reset, so billTypes must
            // not be empty here.
            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(
                billTypes[0].billIconSelect
            )
            findViewById<TextView>(R.id.tv_bill_name).text = billTypes[0].billName
            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
            return
        }else{
            if(AdHelper.isTokenInvalid(response.code, response.message))AdHelper.goLogin(this)
            else AdHelper.showToast(response.message)
        }
    } catch (e: Exception) {
        dismissProgressDialog()
        AdHelper.showToast(e.toString())
    }
}
