package com.fenmeria.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

/**
 * Contract for the screens' result launchers, picked by [classId]:
 * 0 opens a document of the given MIME types (the chat's image picker) and answers its Uri;
 * 2 opens this app's notification settings (the input is the settings action from API 26, the
 * package name below it) and answers nothing.
 */
class MyOpenDocumentContract<I>(private val classId: Int) : ActivityResultContract<I, Uri?>() {

    override fun createIntent(context: Context, input: I): Intent {
        when (classId) {
            2 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return Intent(input as String)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
                return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:" + input))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                return Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .putExtra(Intent.EXTRA_MIME_TYPES, input as Array<String>)
                    .setType("*/*")
            }
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (classId == 2 || resultCode != Activity.RESULT_OK) {
            return null
        }
        return intent?.data
    }
}
