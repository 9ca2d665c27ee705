/*
 * Holds one menu's layout settings, its title text, its background grids and its option items, and
 * decides which items are shown. updateForEvent rebuilds visibleItems and may replace the text,
 * depending on an action string. It uses game settings both for labelled items and for score
 * entries. nextItem and previousItem then move selectedIndex cyclically through the visible list.
 * The Vectors returned by getBackgrounds, getItems and getVisibleItems are the menu's own fields,
 * so changes made through them affect the menu.
 */
package unnamed;

import com.rennolix.jbf.GameManager;

import java.util.Vector;

public final class Menu {
    private String name;
    private String text = "";
    private Vector backgrounds = new Vector();
    private int marginLeft = 5;
    private int marginTop = 5;
    private int marginRight = 5;
    private int marginBottom = 5;
    private int titlePadding = 50;
    private String alignment = "left";
    private Vector items = new Vector();
    /**
     * Holds a subset of items in the same order, filled by updateForEvent. It stays empty until
     * updateForEvent is first called.
     */
    private Vector visibleItems = new Vector();
    /**
     * Index into visibleItems, not into items.
     */
    private int selectedIndex = 0;
    private String font;
    private String button;
    private String buttonSelected;

    public Menu(String name) {

        this.name = name;
    }

    public final String getName() {

        return name;
    }

    public final String getText() {

        return text;
    }

    public final void setText(String text) {

        this.text = text;
    }

    public final Vector getBackgrounds() {

        return backgrounds;
    }

    public final void addBackground(GridSettings background) {

        backgrounds.addElement(background);
    }

    public final int getMarginLeft() {

        return marginLeft;
    }

    public final void setMarginLeft(int marginLeft) {

        this.marginLeft = marginLeft;
    }

    public final int getMarginTop() {

        return marginTop;
    }

    public final void setMarginTop(int marginTop) {

        this.marginTop = marginTop;
    }

    public final int getMarginRight() {

        return marginRight;
    }

    public final void setMarginRight(int marginRight) {

        this.marginRight = marginRight;
    }

    public final int getMarginBottom() {

        return marginBottom;
    }

    public final void setMarginBottom(int marginBottom) {

        this.marginBottom = marginBottom;
    }

    public final int getTitlePadding() {

        return titlePadding;
    }

    public final void setTitlePadding(int titlePadding) {

        this.titlePadding = titlePadding;
    }

    public final String getAlignment() {

        return alignment;
    }

    public final void setAlignment(String alignment) {

        this.alignment = alignment;
    }

    /**
     * Items keep insertion order, which is also the order they take in visibleItems.
     */
    public final void addItem(OptionList optionList) {

        items.addElement(optionList);
    }

    public final Vector getItems() {

        return items;
    }

    /**
     * Only this list items will be displayed in the menu
     *
     * @return visibleItems
     */
    public final Vector getVisibleItems() {

        return visibleItems;
    }

    /**
     * Updates the choice menu according to the selected action
     *
     * @param action the event name, or null to filter items by their settings label
     */
    public final void updateForEvent(String action) {

        // Cleared first so each call yields only the current action's items, with no duplicates
        // left from earlier calls.
        visibleItems.removeAllElements();
        // With no action, an item with a label is shown only when game settings hold a non-null
        // value under that label. An item without a label is always shown. The text stays
        // unchanged.
        if (action == null) {

            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                if (o.getLabel() != null) {

                    // Settings are read through the GameManager singleton at call time, so
                    // changing a setting only affects the list after the next call.
                    if (GameManager.getInstance().gameSettings.getSetting(o.getLabel()) != null) {

                        visibleItems.addElement(o);
                    }
                } else {
                    visibleItems.addElement(o);
                }
            }
        } else if (action.equals("check:start")) {
            // Shows only the item whose short name is "VN:M0". Items with a null short name are
            // skipped.
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                if (o.getShortName() != null) {
                    if (o.getShortName().equals("VN:M0")) {
                        visibleItems.addElement(o);
                    }
                }
            }
            // Each check branch also replaces the text with the matching VersionChecker status
            // string.
            text = VersionChecker.statusStart;
        } else if (action.equals("check:success:A")) {
            // The A result shows every item.
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                visibleItems.addElement(o);
            }
            text = VersionChecker.statusSuccessA;
        } else if (action.equals("check:success:Y")) {
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                if (o.getShortName() != null) {
                    // The Y result shows the "GO:download" item alongside "VN:M0".
                    if ((o.getShortName().equals("VN:M0")) || (o.getShortName().equals("GO:download"))) {
                        visibleItems.addElement(o);
                    }
                }
            }

            text = VersionChecker.statusSuccessY;
        } else if (action.equals("check:success:N")) {
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                if (o.getShortName() != null) {
                    if (o.getShortName().equals("VN:M0")) {
                        visibleItems.addElement(o);
                    }
                }
            }
            text = VersionChecker.statusSuccessN;
        } else if (action.equals("check:error")) {
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                if (o.getShortName() != null) {
                    if (o.getShortName().equals("VN:M0")) {
                        visibleItems.addElement(o);
                    }
                }
            }

            text = VersionChecker.statusError;
        } else if (action.equals("top:start")) {
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                visibleItems.addElement(o);
            }

            // Builds the text as a ';'-joined string. It holds the heading, the optional last and
            // top score lines, an empty segment, and then each present entry from score:top1 to
            // score:top10 in rank order. For example, heading H, last score 12, no top score and
            // only score:top1 = "A 30" yields "H;<last label> : 12;;A 30".
            String scores = ScoreLabels.heading;
            // Both values come from game settings and are left out of the text when absent.
            String lastScore = GameManager.getInstance().gameSettings.getSetting("score:mylast");

            String topScore = GameManager.getInstance().gameSettings.getSetting("score:mytop");
            if (lastScore != null) {
                scores = scores + ";" + ScoreLabels.lastScoreLabel + " : " + lastScore;
            }

            if (topScore != null) {
                scores = scores + ";" + ScoreLabels.topScoreLabel + " : " + topScore;
            }

            scores = scores + ";";
            // A missing rank adds no empty segment, so the entries after it move up.
            for (int i = 1; i <= 10; i++) {
                String score;
                if ((score = GameManager.getInstance().gameSettings.getSetting("score:top" + i)) != null) {
                    scores = scores + ";" + score;
                }
            }

            text = scores;
        } else if (action.equals("top:error")) {
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                if (o.getShortName() != null) {
                    if (o.getShortName().equals("VN:M0")) {
                        visibleItems.addElement(o);
                    }
                }
            }
            // On a score error only the "VN:M0" item stays, and the text becomes the error text
            // with no scores.
            text = ScoreLabels.topErrorText;
        } else if (action.equals("top:success")) {
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);

                if (o.getShortName() != null) {
                    if (o.getShortName().equals("VN:M0")) {
                        visibleItems.addElement(o);
                    }
                }
            }

            // Builds the same score text as top:start, but here only the "VN:M0" item is shown.
            String scores = ScoreLabels.heading;
            String lastScore = GameManager.getInstance().gameSettings.getSetting("score:mylast");
            String topScore = GameManager.getInstance().gameSettings.getSetting("score:mytop");

            if (lastScore != null) {
                scores = scores + ";" + ScoreLabels.lastScoreLabel + " : " + lastScore;
            }

            if (topScore != null) {
                scores = scores + ";" + ScoreLabels.topScoreLabel + " : " + topScore;
            }

            scores = scores + ";";
            for (int i = 1; i <= 10; i++) {
                String score;
                if ((score = GameManager.getInstance().gameSettings.getSetting("score:top" + i)) != null) {
                    scores = scores + ";" + score;
                }
            }

            text = scores;
        } else {
            // Any other action shows every item and leaves the text as it was.
            for (int i = 0; i < items.size(); i++) {

                OptionList o = (OptionList) items.elementAt(i);
                visibleItems.addElement(o);
            }
        }

        // Keeps the selection inside the rebuilt list. For example, index 4 with 3 visible items
        // resets to 0, and an empty list also gives 0.
        if (selectedIndex > visibleItems.size() - 1) {
            selectedIndex = 0;
        }
    }

    public final int nextItem() {
        // Returns 0 without moving when the menu has no items at all.
        if (items.size() == 0) {
            return 0;
        }
        selectedIndex++;
        // Wraps past the last visible item: with 3 visible, index 2 becomes 3 and then resets to
        // 0.
        if (selectedIndex > visibleItems.size() - 1) {

            selectedIndex = 0;
        }

        return selectedIndex;
    }

    public final int previousItem() {
        if (items.size() == 0) {
            return 0;
        }
        selectedIndex--;
        // Wraps below zero to the last visible item: with 3 visible, index 0 becomes -1 and then
        // 2.
        if (selectedIndex < 0) {

            selectedIndex = visibleItems.size() - 1;
        }

        return selectedIndex;
    }

    public final int getSelectedIndex() {

        return selectedIndex;
    }

    public final String getFont() {

        return font;
    }

    public final void setFont(String font) {

        this.font = font;
    }

    public final String getButton() {

        return button;
    }

    public final void setButton(String button) {

        this.button = button;
    }

    public final String getButtonSelected() {

        return buttonSelected;
    }

    public final void setButtonSelected(String buttonSelected) {

        this.buttonSelected = buttonSelected;
    }
}
