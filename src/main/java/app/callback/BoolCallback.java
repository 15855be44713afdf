/*
 * Single-method callback that delivers one boolean result.
 */
package app.callback;

public interface BoolCallback {
    void onResult(boolean result);
}
