/* Small replacement for the Changyan comment SDK (not served): the author shown on a comment. */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Passport implements Serializable {

    public String nickname;
    public String img_url;
}
