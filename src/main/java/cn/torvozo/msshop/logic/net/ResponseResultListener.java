/*
 * Receives the parsed list and extras bundle on success, the server message on failure, or a bare
 * error.
 */
package cn.torvozo.msshop.logic.net;

import android.os.Bundle;

import java.util.ArrayList;

public interface ResponseResultListener<T> {
    public void onSuccess(ArrayList<T> list, Bundle listBundle);

    public void onFail(String msg);

    public void onError();
}
