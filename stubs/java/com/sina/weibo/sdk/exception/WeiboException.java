// Stand-in for the Sina Weibo SDK's WeiboException: the error type its listeners receive.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
