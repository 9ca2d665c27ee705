/*
 * A two-method callback for reporting whether a request succeeded or failed.
 */
package unnamed;

public interface RequestHandler {
    public void onSuccess();
    public void onFailure();
}
