/*
 * HttpClient.send reads T from the implementing class to parse data.
 */
package core.app.lib.net;

// Called on the main thread with the parsed answer, or onFailure when no host answered
public interface ResponseCallback<T> {
    void onFailure();

    void onResponse(HttpResponse<T> response);
}
