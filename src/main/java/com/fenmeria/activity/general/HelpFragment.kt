/*
 * Shows a help center page in a WebView, plus a floating button that opens a contact dialog.
 * onCreateView inflates the layout and wires a WebViewClient that keeps the page behind a progress
 * spinner until the first load completes. It then picks the help URL from the device language and
 * the flavor checks, and attaches the button listener. Each button press builds a new dialog whose
 * rows launch mail, dialer, WhatsApp or Telegram intents, showing a toast when no app can handle
 * one. Back presses step back through the WebView history via the IOnBackPressed hook.
 */
package com.fenmeria.activity.general

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.fenmeria.activity.LoginActivity
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.util.IOnBackPressed
import com.reposkitchen.R
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Locale

class HelpFragment : Fragment(), IOnBackPressed {

    /**
     * Assigned in onCreateView, so calling onBackPressed before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var webView : WebView
    var spinner: ProgressBar? = null
    private val log: Logger = LoggerFactory.getLogger(HelpFragment::class.java)
    /**
     * Holds "show" until the first page finishes, then "hide". Only while it is "show" does
     * onPageStarted hide the WebView, so later link navigations stay visible instead of blinking
     * out.
     */
    var showOrHideWebViewInitialUse = "show"

    /**
     * Steps back one page in the WebView history when there is one; the result is false in both
     * cases.
     */
    override fun onBackPressed(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_help_fragment, container, false)

        webView = view.findViewById<WebView>(R.id.webView)
        spinner = view.findViewById<ProgressBar>(R.id.progressBar)
        val fbtn = view.findViewById<FloatingActionButton>(R.id.fbtnhelp)

        AppData.fragmentPos  = 1000

        // Keep the page hidden behind the spinner until the first load finishes
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (showOrHideWebViewInitialUse != "hide") {
                    webView.visibility = View.INVISIBLE
                }
            }

            // Runs for every finished page, not just the first; the spinner is gone after the
            // first load and nothing here shows it again.
            override fun onPageFinished(view: WebView?, url: String?) {
                spinner?.visibility = View.GONE
                showOrHideWebViewInitialUse = "hide"
                webView.visibility = View.VISIBLE
            }
        }
        val webSettings = webView.settings
        // No-cache mode together with clearCache(true) below, which also drops disk files, makes
        // each opening fetch the help page from the network.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webView.overScrollMode = WebView.OVER_SCROLL_NEVER
        webView.clearCache(true)
        // Two-letter ISO language code. For example, "tr" on a Turkish device selects the Turkish
        // path, while "de" selects the English page with lang=de appended as a query parameter.
        val language : String = Locale.getDefault().language
        // The branch depends on whether the literal "kitchenPlay" equals the description of either
        // BUPOS flavor type; otherwise the other help site is loaded.
        if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            if (language == "tr")
                webView.loadUrl("https://help-two.example/tr/help-center/")
            else
                webView.loadUrl("https://help-two.example/help-center?lang=" + language)
        } else {
            if (language == "tr")
                webView.loadUrl("https://help-one.example/tr/help-center")
            else
                webView.loadUrl("https://help-one.example/en-help-center?lang=" + language)
        }

        fbtn.setOnClickListener(View.OnClickListener {
            // A new dialog is inflated and built on every button press, so the listeners below
            // bind to that dialog instance only.
            val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            val inflater = layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_sub_help, null)
            dialogBuilder.setView(dialogView)
            val llcancel = dialogView.findViewById<LinearLayout>(R.id.llcancelimg)
            val imgcancel = dialogView.findViewById<ImageView>(R.id.cancelimg)
            val llmail = dialogView.findViewById<LinearLayout>(R.id.llmail)
            val txtlmail: TextView = dialogView.findViewById(R.id.txtmail)
            val llphone = dialogView.findViewById<LinearLayout>(R.id.llphone)
            val llwhatsapp = dialogView.findViewById<LinearLayout>(R.id.llwhatsapp)
            val lltelegram = dialogView.findViewById<LinearLayout>(R.id.lltelegram)

            // If neither flavor pair matches, the mail text keeps whatever the layout defines.
            if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description) {
                txtlmail.text = "info@shop-one.example"
            } else if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
                txtlmail.text = "info@shop-two.example"
            }

            val alertDialog = dialogBuilder.create()
            llcancel.setOnClickListener { alertDialog.dismiss() }
            imgcancel.setOnClickListener { alertDialog.dismiss() }

            llmail.setOnClickListener {
                val intent: Intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:") // only email apps should handle this
                }
                // Recipient and subject prefix follow the same flavor checks as the mail text; the
                // else branch uses a general contact address and the bare needHelp string.
                if ("kitchenPlay" == Constants.FlavorType.REPOS.description || "kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.description){
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@shop-one.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "RePos " + LoginActivity.getStringResources().getString(R.string.needHelp))
                }else if ("kitchenPlay" == Constants.FlavorType.BUPOS.description || "kitchenPlay" == Constants.FlavorType.BUPOS_PLAY_STORE.description ){
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@shop-two.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "MarketPos " + LoginActivity.getStringResources().getString(R.string.needHelp))
                }else {
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contact@company.example"))
                    intent.putExtra(Intent.EXTRA_SUBJECT, LoginActivity.getStringResources().getString(R.string.needHelp))
                }
                // ActivityNotFoundException is thrown when no installed app handles the intent;
                // the user gets a toast and the message is logged instead of the app crashing.
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }
            }
            llphone.setOnClickListener {
                try {
                    val uri = Uri.parse("tel:+90 000 000 00 00")
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    val i = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(i)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }
            }
            llwhatsapp.setOnClickListener {
                try {
                    val uri = Uri.parse("https://api.whatsapp.com/send?phone=+90 000 000 00 00")
                    // A web link to WhatsApp's send endpoint, opened by whichever app or browser
                    // handles it.
                    val i = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(i)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }
            }
            lltelegram.setOnClickListener {
                try {
                    val telegramIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://t.me/ExampleSupport")
                    )
                    // Pinning the package means only the Telegram app may handle the link; without
                    // it installed, the catch shows the toast rather than falling back to a
                    // browser.
                    telegramIntent.setPackage("org.telegram.messenger")
                    startActivity(telegramIntent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), R.string.noActivityFoundError, Toast.LENGTH_LONG).show()
                    log.info(ex.message)
                }
            }
            alertDialog.show()
        })


        return view
    }



}
