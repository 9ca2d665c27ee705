/*
 * Holds a named cycle of string choices with a current index, plus display text fields (name,
 * short name, label, separator) that this class only stores. next and previous move the index with
 * wraparound and return the new item. select jumps to the first exact match and leaves the index
 * unchanged when none matches. Two static helpers split and replace strings by a literal
 * separator.
 */
package unnamed;

import java.util.Vector;

public class OptionList {

    private String name,  shortName,  label = null;
    private String separator = "-";
    private Vector items = new Vector();
    /**
     * Starts at the first item, so with a, b, c the first next returns b; from c, next wraps to a,
     * and from a, previous wraps to c.
     */
    private int index = 0;

    public OptionList(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }

    public OptionList(String name) {
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getShortName() {
        return shortName;
    }

    public final void setShortName(String sname) {
        this.shortName = sname;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSeparator(String sep) {
        this.separator = sep;
    }

    public final String getSeparator() {
        return separator;
    }

    public final void addItem(String item) {
        if (items == null) {
            items = new Vector();
        }
        items.addElement(item);
    }

    public final String next() {

        // An empty or null list returns "NA" without touching index.
        if (items == null || items.isEmpty()) {
            return "NA";
        }

        index++;
        if (index > items.size() - 1) {
            index = 0;
        }
        return (String) items.elementAt(index);
    }

    public final String previous() {

        if (items == null || items.isEmpty()) {
            return "NA";
        }

        index--;
        if (index < 0) {
            index = items.size() - 1;
        }
        return (String) items.elementAt(index);
    }

    public final void select(String item) {
        for (int i = 0; i < items.size(); i++) {
            if (((String) items.elementAt(i)).equals(item)) {
                index = i;
                break;
            }
        }
    }

    public final String current() {
        return (String) items.elementAt(index);
    }

    private OptionList() {
    }

    /**
     * Splits on every literal occurrence: "a--b" gives {"a", "", "b"}, "-a" gives {"", "a"} and ""
     * gives {""}; the array is regrown by one slot per node.
     */
    public static String[] split(String original, String separator) {
        String[] result = new String[0];
        String rest = original;
        int index;
        // a trailing separator adds no empty last node
        do {
            index = rest.indexOf(separator);
            String node = rest;
            if (index >= 0) {
                node = rest.substring(0, index);
            }
            String[] grown = new String[result.length + 1];
            System.arraycopy(result, 0, grown, 0, result.length);
            grown[grown.length - 1] = node;
            result = grown;
        } while (index >= 0 && (rest = rest.substring(index + separator.length(), rest.length())).length() > 0);
        return result;
    }

    /**
     * Uses the same left-to-right, non-overlapping scan as DigitUtils.replaceAll: replace("1-2-3",
     * "-", "/") gives "1/2/3".
     */
    public static String replace(String str, String pattern, String replace) {
        int s = 0;
        int e = 0;
        StringBuffer result = new StringBuffer();

        while ((e = str.indexOf(pattern, s)) >= 0) {
            result.append(str.substring(s, e));
            result.append(replace);
            s = e + pattern.length();
        }
        result.append(str.substring(s, str.length()));
        return result.toString();
    }
}
