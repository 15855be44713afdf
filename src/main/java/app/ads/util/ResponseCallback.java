/*
 * Receives an HTTP answer: the requester's tag, the status code and the body.
 */
package app.ads.util;

public interface ResponseCallback {
    void onResponse(String tag, int code, String body);
}
