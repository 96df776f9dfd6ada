/*
 * Gson fills the fields by reflection, with T supplied at parse time by HttpClient; there are no
 * setters.
 */
package core.app.lib.net;

// The backend's JSON answer: {"success": .., "message": .., "data": ..}
public class HttpResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
