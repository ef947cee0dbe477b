/*
 * Shows a dialog that lists the user's account books and lets the user pick one, delete one after
 * a confirmation, or open a second dialog to add one. When the user is logged in, books come from
 * the server through ApiClient; otherwise they come from LocalBookStore. loadBookItems fills
 * bookItems and hands it to the adapter, and selection, deletion and adding all read, edit or
 * reload that same list. A registered OnAccountTypeListener receives the selected or deleted type,
 * and without one, selecting and deleting do nothing. Toggling edit mode and opening the add
 * dialog both run inside runWithInterstitial callbacks.
 */
package com.dordalor.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.core.ClickUtil
import app.common.core.LocalBookStore
import app.common.core.TokenStore
import app.ui.dialog.ConfirmDialog
import app.network.api.ApiClient
import app.common.utils.ToastUtils
import app.user.common.isLoggedIn
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner
import com.renmevan.ledger.AccountTypeAdapter
import com.jalbelia.msgs.account.HomeFragment
import com.ixnotro.tyjw.BookTypeItem
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The host HomeFragment's activity supplies the context for the confirm dialog, the interstitials
 * and the banner.
 */
class AccountTypeDialog(private val mactivity: HomeFragment) : LabelDialogBase() {
    /**
     * Holds the rows the adapter shows, and adapter positions index into it. loadBookItems
     * replaces this reference instead of filling the existing list.
     */
    private var bookItems: MutableList<BookTypeItem> = mutableListOf()
    private var accountAdapter: AccountTypeAdapter? = null
    /**
     * A separate add-book dialog from app.ui.dialog. It is created on the first add click and
     * kept, so later clicks reuse it and reset can dismiss it.
     */
    private var addBookDialog: app.ui.dialog.AccountTypeDialog? = null
    private var clickListener: AccountTypeDialog.OnAccountTypeListener? = null
    /**
     * Flipped on each manage click and pushed to the adapter through setEditMode.
     */
    private var editing = false
    /**
     * Created on the first delete click and reused afterwards. Its text and listener are refreshed
     * on every click.
     */
    private var confirmDialog: ConfirmDialog? = null

    fun getHostFragment(): HomeFragment {
        return mactivity
    }

    fun setOnAccountTypeListener(onClickListen: AccountTypeDialog.OnAccountTypeListener) {
        clickListener = onClickListen
    }

    override val layoutId: Int get() {
        // layout resource of this dialog
        return R.layout.dialog_account_type_list
    }

    /**
     * initView uses requireView, so it can only run here, after the layout has been inflated.
     */
    override fun setupViews(view: View, bundle: Bundle?) {
        super.onCreate(bundle)
        initView()
    }

    /**
     * Reloads the list from its current source and closes the add-book dialog if it is showing.
     */
    fun reset() {
        bookItems.clear()
        loadBookItems()
        if (addBookDialog != null) {
            if (addBookDialog!!.isShowing) {
                addBookDialog!!.dismiss()
            }
        }
    }

    private fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_fock).setOnClickListener { dismiss() }
        accountAdapter = AccountTypeAdapter()
        // The adapter starts empty and receives its rows through setNewData in loadBookItems.
        requireView().findViewById<RecyclerView>(R.id.ry_account_type).adapter = accountAdapter
        loadBookItems()

        requireView().findViewById<LinearLayout>(R.id.ly_manage_account).setOnClickListener {
            mactivity.requireActivity().runWithInterstitial {
                editing = !editing
                accountAdapter!!.setEditMode(editing)
            }
        }
        // Tapping a row reports its book type to the listener and closes this dialog.
        accountAdapter!!.setOnItemClickListener { _, _, position ->
            clickListener?.let {
                it.onTypeSelected(bookItems[position].booksType)
                dismiss()
            }
        }
        accountAdapter!!.setOnItemChildClickListener { _, view, position ->
            //删除
            if (view.id == R.id.deleta) {
                if (confirmDialog == null) {
                    confirmDialog = ConfirmDialog(
                        mactivity.requireActivity(),
                        "\u63d0\u793a",
                        "\u662f\u5426\u5220\u9664" + getBookName(bookItems[position].booksType) +
                                ",\u5220\u9664\u540e\u8bb0\u8d26\u8bb0\u5f55\u4e5f\u5c06\u88ab\u5220\u9664\u4e0d\u53ef\u4ee5\u6062\u590d"
                    )
                }
                // The listener is replaced on every delete click, so the shared dialog acts on the
                // position that was just tapped.
                confirmDialog!!.confirmListener = (object : ConfirmDialog.ConfirmListener {
                    override fun onClick() {
                        clickListener?.let {
                            // When logged in, the server must return code 200 before the listener,
                            // the list and the adapter change. Any other code or exception leaves
                            // everything as it was and shows its message.
                            if (isLoggedIn()) {
                                // The delete call runs inside a main-thread coroutine, so its
                                // result can update the list and the adapter directly.
                                CoroutineScope(Dispatchers.Main).launch {
                                    try {
                                        val repo = ApiClient(1)
                                        val api = repo.getApi()
                                        val resp = api.deleteBookType(bookItems[position].booksType.toLong())
                                        if (resp?.code == 200) {
                                            it.onTypeDeleted(bookItems[position].booksType)
                                            bookItems.remove(bookItems[position])
                                            accountAdapter!!.notifyDataSetChanged()
                                            dismiss()
                                        } else {
                                            ToastUtils.show(resp?.message)
                                        }
                                    } catch (e: Exception) {
                                        ToastUtils.show(e.toString())
                                    }
                                }
                            } else {
                                // When logged out, the listener is notified first, then the row is
                                // removed from local storage and from the list, all synchronously.
                                it.onTypeDeleted(bookItems[position].booksType)
                                LocalBookStore.deleteBookType(bookItems[position])
                                bookItems.remove(bookItems[position])
                                accountAdapter!!.notifyDataSetChanged()
                                dismiss()
                            }
                        }
                    }
                })
                confirmDialog!!.show()
                // The text is set again after show, so a reused dialog names the book that was
                // just tapped and not the one from the first click.
                confirmDialog!!.setTip(
                    "\u662f\u5426\u5220\u9664" + getBookName(bookItems[position].booksType) +
                            ",\u5220\u9664\u540e\u8bb0\u8d26\u8bb0\u5f55\u4e5f\u5c06\u88ab\u5220\u9664\u4e0d\u53ef\u4ee5\u6062\u590d"
                )
            }
        }
        ClickUtil.setOnClick(
            requireView().findViewById<LinearLayout>(R.id.ly_add_accout),
            object : ClickUtil.OnEventClickListener {
                override fun onEventClick() {
                    // Adding a book requires login. The add-book dialog is created once and reused.
                    getHostFragment().requireActivity().runWithInterstitial {
                        if (addBookDialog == null) {
                            addBookDialog = app.ui.dialog.AccountTypeDialog(getHostFragment())
                        }
                        // reload the list once a book has been added
                        addBookDialog!!.setOnSelectListener(object : app.ui.dialog.AccountTypeDialog.OnSelectListener {
                            override fun onSelect() {
                                // Empties the current list first; loadBookItems then assigns a
                                // fresh one.
                                bookItems.clear()
                                loadBookItems()
                            }
                        })
                        addBookDialog!!.show()
                    }
                }
            })
        // Places a banner into the fl_bill container of this dialog.
        mactivity.requireActivity().showBanner(
            requireView().findViewById<FrameLayout>(R.id.fl_bill)
        )
    }

    /**
     * For a logged-in user the result arrives later. Until it does, bookItems is an empty list
     * while the adapter keeps showing its previous data.
     */
    fun loadBookItems() {
        bookItems = ArrayList()
        if (isLoggedIn()) {
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val repo = ApiClient(1)
                    val api = repo.getApi()
                    val resp = api.loadBookTypes(TokenStore.getInstance().getString("token"))
                    // Any code other than 200 shows the server message and leaves the adapter
                    // unchanged.
                    if (resp?.code == 200) {
                        val list = resp.data
                        if(list!!.size>0) {
                            bookItems = list as MutableList<BookTypeItem>
                            var contain = false
                            // Checks whether any returned item has type 1. For example, if the
                            // server returns types [3, 5], none is 1, so a type-1 entry with its
                            // delete button hidden is inserted at index 0, giving [1, 3, 5].
                            for (idx in 0..bookItems.size - 1) {
                                var item: BookTypeItem = bookItems.get(idx)
                                if (item.booksType == 1) {
                                    contain = true
                                }
                            }
                            // the standard book is always listed first
                            if (!contain) {
                                var item: BookTypeItem = BookTypeItem()
                                item.setBooksType((1))
                                item.isshowDeleta = false
                                bookItems.add(0, item)
                            }
                        }else{
                            // An empty server list still yields one row: the type-1 book, with its
                            // delete button hidden.
                            var item: BookTypeItem = BookTypeItem()
                            item.setBooksType((1))
                            item.isshowDeleta = false
                            bookItems.add( item)
                        }
                        accountAdapter!!.setNewData(bookItems)
                    } else {
                        ToastUtils.show(resp?.message)
                    }
                } catch (e: Exception) {
                    ToastUtils.show(e.toString())
                }
            }
        } else {
            // When logged out, the local store supplies the whole list and the adapter is updated
            // at once.
            bookItems = LocalBookStore.getBookTypes()
            accountAdapter!!.setNewData(bookItems)
        }
    }

    /**
     * Gives the label used in the delete prompt. Types 2 to 6 each have their own label, and any
     * other value, including 1, falls back to the default label.
     */
    fun getBookName(type: Int): String {
        return when (type) {
            2 -> "\u65e5\u5e38\u8d26\u672c"
            3 -> "\u5ba0\u7269\u8d26\u672c"
            4 -> "\u751f\u610f\u8d26\u672c"
            5 -> "\u5bb6\u5ead\u8d26\u672c"
            6 -> "\u7406\u8d22\u8d26\u672c"
            else -> "\u6807\u51c6\u8d26\u672c"
        }
    }




    /**
     * onTypeDeleted is called before the row is removed from the list, and in the logged-in path
     * only after the server answers with code 200.
     */
    interface OnAccountTypeListener {
        fun onTypeSelected(type: Int)
        fun onTypeDeleted(type: Int)


    }

    /**
     * Supplies the background dim amount that LabelDialogBase asks for.
     */
    override fun getDimAmount(): Float {
        return 0.8f
    }

}
