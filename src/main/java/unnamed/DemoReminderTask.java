/*
 * Periodic task that returns to the main menu whenever the menu canvas is not showing, then stops
 * repeating.
 */
package unnamed;

import com.rennolix.jbf.GameManager;

import java.util.TimerTask;

final class DemoReminderTask extends TimerTask {

    public final void run() {
        if (!GameManager.getInstance().
            getMidlet().getJbMenuCanvas().isShown()) {
            GameManager.getInstance().getMidlet().
                    switchToMainMenu();
            cancel();
        }
    }
}
