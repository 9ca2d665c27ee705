package unnamed;

/**
 * Starts each request on its own new thread.
 */
public final class TaskStarter {

    /**
     * Package-visible handler that RequestTask can read through this starter.
     */
    RequestHandler handler;

    public final void startTask(String url, String primaryParameter, int mode) {
        new Thread(new RequestTask(this, primaryParameter, url, mode)).start();
    }

    public final void setHandler(RequestHandler handler) {
        this.handler = handler;
    }
}
