/*
 * Zastępnik (stand-in) BridgeActivity z Capacitora, którego żaden dostępny rejestr nie udostępnia:
 * aktywność, której most trzyma i pokazuje widok przeglądarki. Tylko to, czego używa MainActivity.
 */
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class BridgeActivity extends Activity {

    protected Bridge bridge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(new WebView(this));
        setContentView(bridge.getWebView());
    }
}
