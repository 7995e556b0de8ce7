/*
 * Zastępnik (stand-in) BridgeWebChromeClient z Capacitora, którego żaden dostępny rejestr nie
 * udostępnia: zwykły WebChromeClient związany z mostem.
 */
package com.getcapacitor;

import android.webkit.WebChromeClient;

public class BridgeWebChromeClient extends WebChromeClient {

    public BridgeWebChromeClient(Bridge bridge) {
    }
}
