/*
 * Builds implicit intents for links, store rating, sharing and email, and shows short toasts.
 * Every launch except rateApp's first store-app attempt goes through the private startActivity
 * helper.
 */
package com.quavolor.statusdownloader.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.quavolor.statusdownloader.R
import timber.log.Timber

/**
 * Starts the app's outside actions. A null context does nothing, and a missing handler is only
 * logged.
 */
object Utils {

    fun openLink(context: Context?, url: String) {
        startActivity(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Opens the store app on this app's page, or the store's web page when no store app is there.
     */
    fun rateApp(context: Context?) {
        context ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        } catch (anfe: ActivityNotFoundException) {
            // The fallback goes through openLink, so if no app can view the web page either, the
            // failure is only logged.
            openLink(context, storeLink(context))
        }
    }

    fun shareApp(context: Context?) {
        context ?: return
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            // The shared text carries the app name and the store web link, which holds the package
            // name; the invite test checks for that name.
            putExtra(Intent.EXTRA_TEXT,
                    "Try ${context.getString(R.string.app_name)}: ${storeLink(context)}")
        }
        startActivity(context, shareIntent)
    }

    fun contactUs(context: Context?, text: String) {
        // ACTION_SENDTO with a bare mailto URI offers only mail apps. No recipient is set, only
        // the subject from text.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_SUBJECT, text)
        }
        startActivity(context, emailIntent)
    }

    fun showToast(context: Context?, text: String) {
        context?.let { Toast.makeText(it, text, Toast.LENGTH_SHORT).show() }
    }

    private fun storeLink(context: Context) =
            "https://play.google.com/store/apps/details?id=${context.packageName}"

    private fun startActivity(context: Context?, intent: Intent) {
        try {
            // With a null context the ?. operator skips the launch. Only ActivityNotFoundException
            // is caught, so other failures still propagate.
            context?.startActivity(intent)
        } catch (anfe: ActivityNotFoundException) {
            Timber.e(anfe)
        }
    }
}
