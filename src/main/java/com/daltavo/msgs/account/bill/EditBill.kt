/*
 * Sends an edited bill to the server and, on success, either returns it to the calling screen or
 * clears the form in place. As with creation, the progress dialog is dismissed on every outcome.
 */
package com.daltavo.msgs.account.bill

import android.widget.ImageView
import android.widget.TextView
import com.ixnotro.tyjw.BillBean
import com.xd.account.enjoycarving.R
import java.text.SimpleDateFormat
import java.util.Calendar
import app.network.api.ApiClient
import u3156u314eu3156u3180u3156u315eu3156u315eu315eu3156.u3180u315eu314eu314eu314eu3180u3180.u3180u314eu3180u315eu314eu3156u314eu3180u3180u3180.AdHelper

//修改账单
suspend fun AddBillActivity.editBill(
    JZSingleBillBean: BillBean,
    type:Int
){
    try {
        val apiService=ApiClient(1).api()
        val response = apiService.updateBill(JZSingleBillBean)
        dismissProgressDialog()
        if(response.code==200){
            AdHelper.showToast("修改成功")
            if (type==2){
                // The edited bean goes back under "singleBillBean" with result code 100, so the
                // opener receives the saved values.
                intent.putExtra("singleBillBean", JZSingleBillBean)
                setResult(100,intent)
                finish()
                return
            }
            // Unlike creation, the label and remark properties and the book tag are not cleared
            // here.
            findViewById<TextView>(R.id.tv_remark).text = ""
            val tc = Calendar.getInstance()
            val format2 = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).text = "${format2.format(tc.time)}"
            intentBillDate(format2.format(tc.time))
            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(
                billTypes[0].billIconSelect
            )
            findViewById<TextView>(R.id.tv_bill_name).text = billTypes[0].billName
            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
        }else{
            if(AdHelper.isTokenInvalid(response.code, response.message))AdHelper.goLogin(this)
            else AdHelper.showToast(response.message)
        }
    } catch (e: Exception) {
        dismissProgressDialog()
        AdHelper.showToast(e.toString())
    }
}
