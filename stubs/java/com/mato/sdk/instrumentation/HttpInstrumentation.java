/*
 * Stand-in for the APM agent's connection hook (com.mato.sdk.instrumentation.HttpInstrumentation),
 * which no package registry serves. It passes straight through: the URL's own connection.
 */
package com.mato.sdk.instrumentation;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class HttpInstrumentation {

    public static URLConnection openConnection(URL url) throws IOException {
        return url.openConnection();
    }
}
