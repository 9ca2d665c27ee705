/*
 * Starts each request on a new thread, running a RequestTask built from this starter, the address,
 * the text and the retry count.
 */
package unnamed;

public final class TaskStarter {

    RequestHandler handler;

    public final void startTask(String text, String address, int retries) {
        new Thread(new RequestTask(this, address, text, retries)).start();
    }

    public final void setHandler(RequestHandler handler) {
        this.handler = handler;
    }
}
