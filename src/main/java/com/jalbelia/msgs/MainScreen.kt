package com.jalbelia.msgs

import android.content.Intent
import com.core.app.AppSetup

/** Back to the home screen, every other screen closed. */
fun returnToMainScreen() = AppSetup.context.startActivity(
    Intent(AppSetup.context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
)
