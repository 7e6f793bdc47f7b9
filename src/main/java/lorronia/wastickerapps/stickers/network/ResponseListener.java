package lorronia.wastickerapps.stickers.network;

/**
 * Receives a server response body, or the reason a request failed.
 */
public interface ResponseListener<T> {
    /**
     * Called with the raw body; parsing is left to the listener.
     */
    void onSuccess(String result);

    void onError(String error);
}
