/*
 * Holds one case entry's text, action, image name, roll range and weight table, and picks a
 * follow-up case from the shared DataStore cases table by weighted random choice.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class CaseItem {

    String text;
    String action;
    String imageName;
    int minRange;
    int maxRange;
    Hashtable weights = new Hashtable();
    private int rolled;

    public CaseItem() {
        // minRange and maxRange are still 0 here, so this first roll uses 0 and 0. getRoll rolls
        // again on each call.
        this.roll();
    }

    private void roll() {
        this.rolled = RandomUtil.randomInt(this.minRange, this.maxRange);
    }

    public final CaseItem pickRandomCase() {
        // Weights add up as the loop goes. With a at 30 and b at 70, a draw of 45 passes a (total
        // 30) and returns b (total 100). Hashtable order is unspecified, weight values must be
        // numeric strings, and null comes back if the draw is above the total.
        int selection = RandomUtil.randomInt(1, 100);
        int total = 0;
        Enumeration keys = this.weights.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            total += Integer.parseInt((String) this.weights.get(key));
            if (selection <= total) {
                return (CaseItem) DataStore.getInstance().cases.get(key);
            }
        }

        return null;
    }

    public final String getAction() {
        return this.action;
    }

    public final String getImagePath() {
        return "/res/img/caseImages/" + this.imageName;
    }

    public final Hashtable getWeights() {
        return this.weights;
    }

    public final String getText() {
        return this.text;
    }

    public final int getRoll() {
        this.roll();
        return this.rolled;
    }
}
