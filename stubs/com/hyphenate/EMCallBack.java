// Stand-in for the Hyphenate IM SDK (IM sign-in service): plain; the outcome of an IM call.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
