/* Stand-in for the GeeTest captcha SDK (com.geetest.sdk), which is not served and needs GeeTest's servers,
   so it can't run here. It shows no captcha: every verification passes at once, and the challenge, validate
   and seccode that it hands back are made from the challenge of the request (no network). */
package com.geetest.sdk;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GT3GeetestUtils {

    public interface GT3Listener {
        void onSuccess(String challenge, String validate, String seccode);
    }

    // The real SDK shows its captcha dialog over this context; the stand-in shows nothing.
    public GT3GeetestUtils(Context context) {
    }

    public void startVerify(String challenge, GT3Listener listener) {
        String validate = md5(challenge + "validate");
        listener.onSuccess(challenge, validate, validate + "|jordan");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
