/*
 * A dialog lists six account book kinds, and each kind has two controls. A row opens
 * AccountDetailActivity with an "accounttype" number from 1 to 6. An add button runs its work
 * through runWithInterstitial, builds a BookTypeItem whose booksType is that same number, and
 * hands it to insertBillType. insertBillType saves the item on the server or in BillStore,
 * depending on isLoggedIn. After a successful save it calls the registered OnSelectListener and
 * closes the dialog, so the listener should be set before any add button is used.
 */
package app.ui.dialog

import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.jalbelia.msgs.account.HomeFragment
import com.jalbelia.msgs.account.bill.AccountDetailActivity
import com.ixnotro.tyjw.BookTypeItem
import com.xd.account.enjoycarving.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.user.common.isLoggedIn
import noteapp.ads.common.runWithInterstitial
import noteapp.ads.common.showBanner
import app.common.util.ViewClickBinder
import app.common.util.BillStore
import app.common.util.ToastUtils
import app.network.api.ApiClient

/**
 * Keeps the HomeFragment so it can reach the activity for intents, interstitials and the banner,
 * and so it can launch activities whose results return to that fragment rather than to this
 * dialog.
 */
class AccountTypeDialog(private val fragment: HomeFragment) : BaseDialog(fragment.requireActivity()) {

    /**
     * Stays null until setOnSelectListener runs. insertBillType checks it with a safe call, so
     * with no listener a save still happens but the dialog stays open.
     */
    private var selectListener: OnSelectListener? = null

    /**
     * Set only inside the add-button blocks, just before insertBillType. Reading it before any add
     * click would throw UninitializedPropertyAccessException. insertBillType's parameter of the
     * same name shadows this field.
     */
    private lateinit var bookType: BookTypeItem

    /**
     * The Nothing? return type means this override can only ever give null; getSubtitle works the
     * same way.
     */
    override fun getTitle(): Nothing? = null

    override fun getSubtitle(): Nothing? = null

    override fun getDimAmount(): Float = 0.8f

    override fun getLayoutId(): Int = R.layout.dialog_account_type

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_fock).setOnClickListener {
            dismiss()
        }

        // Each row passes a fixed number: stand is 1, daily 2, pet 3, business 4, family 5,
        // financial 6. These match the booksType values used by the add buttons below.
        // startActivityForResult is called on the fragment, so onActivityResult arrives in
        // HomeFragment with request code 200, and the dialog is not dismissed here.
        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.iv_stand_account),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    val intent = Intent(fragment.requireActivity(), AccountDetailActivity::class.java).apply {
                        putExtra("accounttype", 1)
                    }
                    fragment.startActivityForResult(intent, 200)
                }
            })

        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.tv_daily_account),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    val intent = Intent(fragment.requireActivity(), AccountDetailActivity::class.java).apply {
                        putExtra("accounttype", 2)
                    }
                    fragment.startActivityForResult(intent, 200)
                }
            })


        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.iv_pet_account),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    val intent = Intent(fragment.requireActivity(), AccountDetailActivity::class.java).apply {
                        putExtra("accounttype", 3)
                    }
                    fragment.startActivityForResult(intent, 200)
                }
            })
        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.iv_business_account),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    val intent = Intent(fragment.requireActivity(), AccountDetailActivity::class.java).apply {
                        putExtra("accounttype", 4)
                    }
                    fragment.startActivityForResult(intent, 200)
                }
            })
        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.iv_family_account),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    val intent = Intent(fragment.requireActivity(), AccountDetailActivity::class.java).apply {
                        putExtra("accounttype", 5)
                    }
                    fragment.startActivityForResult(intent, 200)
                }
            })
        ViewClickBinder.bind(findViewById<LinearLayout>(R.id.iv_financial_account),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    val intent = Intent(fragment.requireActivity(), AccountDetailActivity::class.java).apply {
                        putExtra("accounttype", 6)
                    }
                    fragment.startActivityForResult(intent, 200)
                }
            })

        // Example: tapping iv_add_stand builds a BookTypeItem with booksType 1 and saves it. The
        // five other add buttons differ only in the number, 2 to 6.
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_add_stand),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    // insertBillType runs only if runWithInterstitial calls this block.
                    fragment.requireActivity().runWithInterstitial{
                        bookType = BookTypeItem()
                        bookType.booksType = 1
                        insertBillType(bookType)
                    }
                }
            })


        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_add_daily),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    fragment.requireActivity().runWithInterstitial{
                        bookType = BookTypeItem()
                        bookType.booksType = 2
                        insertBillType(bookType)

                    }
                }
            })

        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_add_pet),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    fragment.requireActivity().runWithInterstitial{
                        bookType = BookTypeItem()
                        bookType.booksType = 3
                        insertBillType(bookType)
                    }
                }
            })

        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_add_business),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    fragment.requireActivity().runWithInterstitial{
                        bookType = BookTypeItem()
                        bookType.booksType = 4
                        insertBillType(bookType)
                    }
                }
            })

        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_add_family),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    fragment.requireActivity().runWithInterstitial{
                        bookType = BookTypeItem()
                        bookType.booksType = 5
                        insertBillType(bookType)
                    }
                }
            })
        ViewClickBinder.bind(findViewById<ImageView>(R.id.iv_add_financial),
            object : ViewClickBinder.OnEventClickListener {
                override fun onEventClick() {
                    fragment.requireActivity().runWithInterstitial{
                        bookType = BookTypeItem()
                        bookType.booksType = 6
                        insertBillType(bookType)

                    }
                }
            })


        // Places a banner into the fl_bill container after all click handlers are bound.
        fragment.requireActivity().showBanner(findViewById<FrameLayout>(R.id.fl_bill))

    }

    // 接口

    interface OnSelectListener {
        fun onSelect()
    }


    /**
     * The latest call replaces any earlier listener. Only one listener is kept.
     */
    fun setOnSelectListener(onClickListen: OnSelectListener) {
        this.selectListener = onClickListen
    }

    /**
     * Public, so callers can save a BookTypeItem directly. On success it notifies the listener and
     * dismisses, the same as after an add click.
     */
    fun insertBillType(bookType: BookTypeItem) {
        // Logged in: save through the server; otherwise keep the bill type locally
        if (isLoggedIn()) {
            // Runs on the Main dispatcher so the toast, the listener call and dismiss all run on
            // the UI thread.
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val result = ApiClient(1).getApi().insertBillType(bookType)

                    // Only code 200 counts as success. Any other code except 400 is ignored
                    // without a message.
                    if (result != null && result.code == 200) {
                        selectListener?.let {
                            it.onSelect()
                            dismiss()
                        }

                    } else if (result.code == 400) {
                        // Shows the server's own message text for a 400 response.
                        ToastUtils.show(result.message)
                    }

                } catch (e: Exception) {
                    // If the exception has no message, toString turns the null message into the
                    // text "null", so the user sees that word.
                    ToastUtils.show(e.message.toString())
                }
            }
        } else {
             // The local path does no network work, so the listener is called and the dialog is
             // dismissed at once, in the same call.
             BillStore.addBillType(bookType)

            selectListener?.let {
                it.onSelect()
                dismiss()
            }
        }
    }


}
