package nl.gallafen.train.swing.format;

import nl.gallafen.train.util.Grouping;

/**
 * Shows a slot index in the grouping of the item it belongs to, such as module and port.
 */
public final class IndexFormat {

    private Grouping grouping = Grouping.NORMAL;

    public Grouping getGrouping() {
        return grouping;
    }

    public void setGrouping(Grouping grouping) {
        this.grouping = grouping;
    }

    public String format(int index) {
        return grouping.format(index);
    }

    public int parse(String text) {
        return grouping.parse(text);
    }
}
