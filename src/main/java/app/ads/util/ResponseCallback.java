/*
 * Receives an HTTP answer: the requester's tag, the status code and the body. A request that fails
 * before it has an answer gets code -1 and the error as the body.
 */
package app.ads.util;

public interface ResponseCallback {
    void onResponse(String tag, int code, String body);
}
