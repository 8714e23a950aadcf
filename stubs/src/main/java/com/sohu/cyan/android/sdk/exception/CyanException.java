/* Small replacement for the Changyan comment SDK (not served): the error handed to onRequestFailed. */
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public String error_msg;

    public CyanException(String errorMsg) {
        super(errorMsg);
        this.error_msg = errorMsg;
    }
}
