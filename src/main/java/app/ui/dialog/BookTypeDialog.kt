/*
 * Shows a list of book types in a RecyclerView and reports the one the user taps. initView fills
 * the adapter in one of two ways. A logged-in user gets the list from the server, using the stored
 * token. Anyone else gets the BillStore defaults. Afterwards the adapter marks selectedType.
 * Tapping a row marks that row's type, passes it to the listener and closes the dialog.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renmevan.ledger.BookTypeAdapter
import com.ixnotro.tyjw.BookTypeItem
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.data.store.BillStore
import app.data.store.KeyValueStore
import app.network.api.ApiClient
import app.user.common.isLoggedIn

class BookTypeDialog(context: FragmentActivity) : BaseDialog(context) {
    fun setOnTypeSelectedListener(onClickListen: AgreementStore) {
        listener = onClickListen
    }

    interface AgreementStore {
        fun onTypeSelected(position: Int)
    }
    /**
     * Only pushes the type to the adapter once items exist; before loading, initView applies the
     * stored value when the server data arrives.
     */
    fun selectType(type: Int){
        selectedType = type
        if(bookTypeAdapter != null && bookTypes.size > 0){
            bookTypeAdapter!!.setDeleteMode(selectedType)
        }
    }
    var listener:AgreementStore? = null
    var bookTypeAdapter : BookTypeAdapter?= null
    var bookTypes : MutableList<BookTypeItem> = mutableListOf()
    /**
     * Defaults to 1, the type of the entry initView inserts when the server list lacks it.
     */
    var selectedType : Int = 1

    override fun initView() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        bookTypeAdapter = BookTypeAdapter()

        val recyClerView : RecyclerView = findViewById<RecyclerView>(R.id.ry_selector)

        recyClerView.adapter = bookTypeAdapter

        // The logged-in branch loads asynchronously on the main dispatcher, so the list stays
        // empty until the response arrives; any exception is swallowed and leaves it empty.
        if(isLoggedIn()){
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).getService()
                        .getBookTypes(KeyValueStore.getInstance().getString("token"))
                    if(response != null && response.code == 200){
                        if(response.data.size > 0){
                            bookTypes = response.data as MutableList<BookTypeItem>
                            // True when no item has booksType 1; the server list [2, 3] then
                            // becomes [1, 2, 3], with delete hidden on the inserted item.
                            val has0 = bookTypes.firstOrNull { it.booksType == 1 } == null
                            if(has0){
                                val dft = BookTypeItem()
                                dft.booksType = 1
                                dft.isshowDeleta = false
                                bookTypes.add(0,dft)
                            }
                            bookTypeAdapter!!.setNewData(bookTypes)
                        }else{
                            val dft = BookTypeItem()
                            dft.booksType = 1
                            dft.isshowDeleta = false
                            bookTypes.add(dft)
                            bookTypeAdapter!!.setNewData(bookTypes)
                        }
                        // Reapplies a selection made through selectType before the data loaded.
                        if(bookTypeAdapter != null && bookTypes.size > 0){
                            bookTypeAdapter!!.setDeleteMode(selectedType)
                        }
                    }
                } catch (e : java.lang.Exception){
                }
            }
        }else{
            bookTypes = BillStore.getDefaultBookTypes()
            bookTypeAdapter!!.setNewData(bookTypes)
        }

        // The listener gets the row's booksType, not its index; with no listener set, the row is
        // marked but the dialog stays open.
        bookTypeAdapter!!.setOnItemClickListener { adapter, view, position ->
            bookTypeAdapter!!.setDeleteMode(bookTypes.get(position).booksType)
            if (listener != null) {
                listener!!.onTypeSelected(bookTypes.get(position).booksType)
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        // book type selector layout resource
        return R.layout.dialog_book_type
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthPercent(): Float {
        return 0.8f
    }
}
