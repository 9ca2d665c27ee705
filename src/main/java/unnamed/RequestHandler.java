package unnamed;

public interface RequestHandler {
    public void initialize();
    public void release();
}
