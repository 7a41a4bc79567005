package app.core

import android.webkit.WebView

/**
 * [JSEngine] over the [WebView] that holds the ad page.
 */
class WebViewJSEngine(private val webView: WebView) : JSEngine {

    fun addJavascriptInterface(jsInterface: Any, name: String) {
        webView.addJavascriptInterface(jsInterface, name)
    }

    override fun evaluate(script: String) {
        webView.evaluateJavascript(script, null)
    }
}
