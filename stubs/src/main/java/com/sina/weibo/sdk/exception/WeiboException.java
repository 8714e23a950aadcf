/* Stand-in for the Sina Weibo SDK 3.x exception (com.sina.weibo.sdk.exception.WeiboException), not served here. */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
