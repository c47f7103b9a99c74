/*
 * Shows a web page inside a non-cancelable alert dialog with a phone or tablet layout, keeping the
 * WebView hidden behind a progress container until the page finishes loading. Everything is set up
 * in the constructor, so the caller only needs to call show.
 */
package com.fenmeria.util.webviewdialog

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.fenmeria.util.ScreenOrientationManager
import com.reposkitchen.R

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class WebviewDialog(activity: AppCompatActivity?, url: String) :
    AlertDialog(activity, R.style.CustomAlertDialog) {
    val log: Logger = LoggerFactory.getLogger(
        WebviewDialog::class.java
    )
    lateinit var webView: WebView
    lateinit var llcancelimg: LinearLayout
    lateinit var cancelimg: ImageView

    init {
        val view: View
        // Both layouts must contain the wv, llcancelimg, cancelimg and llpbar ids looked up below.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            view =
                LayoutInflater.from(context).inflate(R.layout.dialog_webview, null)
        } else {
            view =
                LayoutInflater.from(context).inflate(R.layout.dialog_webview_big, null)
        }

        webView = view.findViewById<WebView>(R.id.wv)
        llcancelimg = view.findViewById<LinearLayout>(R.id.llcancelimg)
        cancelimg = view.findViewById<ImageView>(R.id.cancelimg)
        val llpbar = view.findViewById<LinearLayout>(R.id.llpbar)

        val webSettings = webView.getSettings()
        // No-cache mode together with clearCache(true) makes each dialog fetch the page fresh
        // rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setJavaScriptEnabled(true)
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.clearCache(true)
        // Progress bar stays visible until the page has loaded
        llpbar.visibility = View.VISIBLE
        // Stays hidden until onPageFinished below swaps it with the progress container.
        webView.setVisibility(View.GONE)
        webView.setWebViewClient(
            object : WebViewClient() {
                // Runs after every finished load, so later navigation inside the WebView never
                // brings the progress container back.
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    llpbar.visibility = View.GONE
                    webView.setVisibility(View.VISIBLE)
                }
            }
        )
        // Loading starts during construction, before the dialog is shown.
        webView.loadUrl(url)

        cancelimg.setOnClickListener { v: View? -> this.dismiss() }
        llcancelimg.setOnClickListener { v: View? -> this.dismiss() }

        // The back key and outside taps don't close the dialog, so the two click listeners above
        // are the user's only way out.
        setCancelable(false)
        setView(view)
    }
}
