package com.jalbelia.msgs.account2

import app.common.ToastUtils
import app.data.repository.LoginRepository
import app.ui.dialog.ResetPasscodeDialog
import app.util.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ResetDialogListener(
    private val passcodeActivity: PasscodeActivity,
    private val resetDialog: ResetPasscodeDialog
) : ResetPasscodeDialog.OnDeleteClickListener {
    override fun onYes() {
        passcodeActivity.apply {
            // Cleared before the connectivity check, so these flags stay cleared even when offline
            // and no request is sent.
            isCodeMode = false
            isHandMode = false
        }
        if (NetworkUtils.isConnected()) {
            passcodeActivity.apply {
                // The job is kept in the activity's job and runs on the main dispatcher, where the
                // toasts and dismissal happen.
                passcodeActivity.job = CoroutineScope(Dispatchers.Main).launch {
                    // Request failures are shown to the user; the dialog is closed either way
                    try {
                        val response =
                            LoginRepository(1).service().sendResetCode()
                        if (response.code == 200) {
                            ToastUtils.show("重置密码消息已发送至您的手机")
                        } else {
                            ToastUtils.show(response.message)
                        }
                    } catch (e: Exception) {
                        ToastUtils.show(e.toString())
                    }
                    resetDialog.dismiss()
                    getPass()
                }
            }
        } else {
            // When offline, the dialog stays open and getPass is not called.
            ToastUtils.show("网络连接失败")
        }
    }

    override fun onNo() {
        resetDialog.dismiss()
    }
}
