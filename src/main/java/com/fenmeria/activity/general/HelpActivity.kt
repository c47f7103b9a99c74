/*
 * Shows the help center in a WebView, picking the site from the Constants.FlavorType checks and
 * the page from the device language. A floating button opens a contact dialog whose mail, phone,
 * WhatsApp and Telegram rows each start an external intent. A missing handler app produces a toast
 * and a log line instead of a crash. The back key first walks the WebView's history and only
 * leaves the activity once that history is exhausted.
 */
package com.fenmeria.activity.general

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.Constants
import com.reposkitchen.R

import java.util.Locale

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class HelpActivity : AppCompatActivity(){
    lateinit var spinner: ProgressBar
    val log: Logger = LoggerFactory.getLogger(HelpActivity::class.java!!)
    var showOrHideWebViewInitialUse = "show"
    /**
     * Assigned in onCreate, which runs before onBackPressed can read it.
     */
    lateinit var webView : WebView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_help_fragment)
        webView = findViewById<View>(R.id.webView) as WebView
        spinner = (findViewById<View>(R.id.progressBar) as ProgressBar)
        val fbtnhelp = findViewById<FloatingActionButton>(R.id.fbtnhelp)
        // Setting a WebViewClient keeps link navigation inside this WebView rather than passing it
        // to a browser. The page-finished hook does nothing.
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
            }
        })
        val webSettings = webView.settings
        // No cache mode, together with clearCache(true) below, makes each opening fetch the pages
        // fresh. DOM storage and JavaScript are enabled so the page's scripts can run.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        webView.clearCache(true)
        // The two-letter language code, such as "tr" or "de". Turkish gets its own page path; any
        // other code is passed as the lang query parameter, so "de" ends in lang=de.
        val lang = Locale.getDefault().language
        // If either of the two flavor descriptions equals "kitchenPlay", the first help site is
        // used; otherwise the second one is.
        if (Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay" || Constants.FlavorType.BUPOS.description == "kitchenPlay") {
            if (lang == "tr") webView.loadUrl("https://helpcenter-b.example/tr/marketpos-yardim-merkezi/") else webView.loadUrl("https://helpcenter-b.example/marketpos-help-center?lang=$lang")
        } else {
            if (lang == "tr") webView.loadUrl("https://helpcenter-a.example/tr/repos-yardim-merkezi") else webView.loadUrl("https://helpcenter-a.example/en-repos-help-center?lang=$lang")
        }
        fbtnhelp.setOnClickListener {
            // The dialog is built anew on every tap, so each set of row listeners works with its
            // own alertDialog.
            val builder = AlertDialog.Builder(this@HelpActivity,R.style.AlertDialogTheme)
            val dialogView: View = this@HelpActivity.getLayoutInflater().inflate(R.layout.dialog_sub_help, null)
            builder.setView(dialogView)
            val llcancelimg = dialogView.findViewById<LinearLayout>(R.id.llcancelimg)
            val cancelImg = dialogView.findViewById<ImageView>(R.id.cancelimg)
            val llmail = dialogView.findViewById<LinearLayout>(R.id.llmail)
            val txtmail = dialogView.findViewById<TextView>(R.id.txtmail)
            val llphone = dialogView.findViewById<LinearLayout>(R.id.llphone)
            val llWhatsapp = dialogView.findViewById<LinearLayout>(R.id.llwhatsapp)
            val lltelegram = dialogView.findViewById<LinearLayout>(R.id.lltelegram)
            // The mail label is chosen with the same flavor comparisons. If none of them match,
            // the label keeps the text from the layout.
            if (Constants.FlavorType.REPOS.description == "kitchenPlay" ||
                    Constants.FlavorType.REPOS_PLAY_STORE.description == "kitchenPlay")
                txtmail.text = "info@support-a.example"
            else if (Constants.FlavorType.BUPOS.description == "kitchenPlay" ||
                    Constants.FlavorType.BUPOS_PLAY_STORE.description == "kitchenPlay")
                txtmail.text = "info@support-b.example"

            // Created before the listeners are attached, so the dismiss lambdas can capture it,
            // and shown only at the end.
            val alertDialog = builder.create()
            llcancelimg.setOnClickListener { alertDialog.dismiss() }
            cancelImg.setOnClickListener { alertDialog.dismiss() }
            llmail.setOnClickListener {
                // ACTION_SENDTO with a bare mailto: URI narrows the handlers to email apps. The
                // recipient comes from the EXTRA_EMAIL array, which falls back to a third address
                // when no flavor matches.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:") // only email apps should handle this
                if (Constants.FlavorType.REPOS.description.equals("kitchenPlay") || Constants.FlavorType.REPOS_PLAY_STORE.description.equals("kitchenPlay"))
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@support-a.example"))
                else if (Constants.FlavorType.BUPOS.description.equals("kitchenPlay") || Constants.FlavorType.BUPOS_PLAY_STORE.description.equals("kitchenPlay"))
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@support-b.example"))
                else
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("iletisim@vendor.example"))
                // The !! throws if getStringResources returns null.
                intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources()!!.getString(R.string.repossub))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, LoginActivity.getStringResources()!!.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                    log.info(e.message)
                }
            }

            llphone.setOnClickListener {
                var number: Uri
                try {
                    number = Uri.parse("tel:+90 500 000 00 00")
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    val callIntent = Intent(Intent.ACTION_DIAL, number)
                    startActivity(callIntent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, LoginActivity.getStringResources()!!.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                    log.info(e.message)
                }
            }

            llWhatsapp.setOnClickListener {
                var url: String
                try {
                    url = "https://api.whatsapp.com/send?phone=+90 500 000 00 00"
                    // A plain VIEW intent, so whichever app or browser claims the link handles it.
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, LoginActivity.getStringResources()!!.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                    log.info(e.message)
                }
            }

            lltelegram.setOnClickListener {
                try {
                    val url = "https://t.me/ExampleSupport"
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    // Restricting the intent to this package means it fails with
                    // ActivityNotFoundException when that app is missing, and the catch below
                    // handles it.
                    i.setPackage("org.telegram.messenger")
                    startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(this, LoginActivity.getStringResources()!!.getString(R.string.noActivityFoundError), Toast.LENGTH_LONG).show()
                    log.info(e.message)
                }
            }
            alertDialog.show()
        }
    }

    override fun onBackPressed() {
        // Back steps through pages visited inside the WebView before it finishes the activity.
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
