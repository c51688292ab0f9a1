/*
 * Stand-in: stock Volley has no EmptyDataException. ApiUtils.sendSyncRequest throws it with the
 * server's message when a synchronous call comes back refused; the data sources catch it.
 */
package com.android.volley;

public class EmptyDataException extends VolleyError {

    public EmptyDataException(String message) {
        super(message);
    }
}
