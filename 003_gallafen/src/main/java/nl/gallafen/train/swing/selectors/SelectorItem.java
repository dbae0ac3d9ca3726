/*
 * Holds the special rows that selectors place ahead of real items. Each row is built once, at
 * class load, from a message code whose text is looked up through Messages and wrapped in marker
 * strings. No equals is defined, so items compare by identity. Both getLabel and toString return
 * the same wrapped text, so a combo box shows it directly.
 */
package nl.gallafen.train.swing.selectors;

import nl.gallafen.util.Messages;

/**
 * Data wrapper for a special item in a combo box.
 * The label of each item is wrapped in marker characters.
 */
public final class SelectorItem {

    /**
     * Joins openMark, the looked-up text and closeMark, so a message "none" becomes "< none >".
     * The marks are compile-time constants, so they are already set when the static fields below
     * call this method, even though they are declared after it.
     */
    private static SelectorItem makeItem(String labelCode) {
        return new SelectorItem(openMark + Messages.getMessage(labelCode) + closeMark);
    }

    public final static String openMark = "< ";
    public final static String closeMark = " >";

    /**
     * Each item's text is fixed during class initialization, and later calls to Messages do not
     * change it.
     */
    public final static SelectorItem itemNone = makeItem("item.none");
    public final static SelectorItem itemAll = makeItem("item.all");
    public final static SelectorItem locomotiveNone = makeItem("locomotive.none");
    public final static SelectorItem wagonNone = makeItem("wagon.none");
    public final static SelectorItem trainNone = makeItem("train.none");
    public final static SelectorItem trainTypeNone = makeItem("train.type.none");
    public final static SelectorItem carNone = makeItem("car.none");
    public final static SelectorItem routeNone = makeItem("route.none");
    public final static SelectorItem accessoryNone = makeItem("accessory.none");
    public final static SelectorItem aspectNone = makeItem("aspect.none");
    public final static SelectorItem turnoutNone = makeItem("turnout.none");
    public final static SelectorItem signalNone = makeItem("signal.none");
    public final static SelectorItem decouplerNone = makeItem("decoupler.none");
    public final static SelectorItem relayNone = makeItem("relay.none");
    public final static SelectorItem lightNone = makeItem("light.none");
    public final static SelectorItem soundNone = makeItem("sound.none");
    public final static SelectorItem crossingNone = makeItem("crossing.none");
    public final static SelectorItem turntableNone = makeItem("turntable.none");
    public final static SelectorItem transferTableNone = makeItem("transfer.table.none");
    public final static SelectorItem shiftTableNone = makeItem("shift.table.none");
    public final static SelectorItem interfaceNone = makeItem("interface.none");
    public final static SelectorItem feedbackNone = makeItem("feedback.none");
    public final static SelectorItem trackRouteNone = makeItem("trackroute.none");
    public final static SelectorItem actionNone = makeItem("action.none");
    public final static SelectorItem boosterNone = makeItem("booster.none");
    public final static SelectorItem blockNone = makeItem("block.none");
    public final static SelectorItem stationNone = makeItem("station.none");
    public final static SelectorItem laneNone = makeItem("lane.none");
    public final static SelectorItem intersectionNone = makeItem("intersection.none");

    /**
     * These items mark opt-in choices (all, actual, other, unchanged) rather than an absence, and
     * they are built the same way.
     */
    public final static SelectorItem trainAll = makeItem("train.all");
    public final static SelectorItem trainTypeAll = makeItem("train.type.all");
    public final static SelectorItem carAll = makeItem("car.all");
    public final static SelectorItem carTypeAll = makeItem("car.type.all");
    public final static SelectorItem trainTypeOther = makeItem("train.type.other");
    public final static SelectorItem trainActual = makeItem("train.actual");
    public final static SelectorItem carActual = makeItem("car.actual");
    public final static SelectorItem routeUnchanged = makeItem("route.unchanged");
    public final static SelectorItem trainTypeUnchanged = makeItem("train.type.unchanged");

    /**
     * This is a plain String rather than a SelectorItem, built with the same literal markers as
     * openMark and closeMark.
     */
    public final static String wagonListLabel = "< " + Messages.getMessage("wagon.list") + " >";

    private final String label;

    /**
     * The constructor is private, so only the constants above exist and callers cannot create
     * further special items.
     */
    private SelectorItem(String label) {
        this.label = label;
    }

    /**
     * Provide the message for the label in a format to display as special item in the model.
     * @return special label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the wrapped label, so renderers that call toString show the marked text.
     */
    @Override
    public String toString() {
        return label;
    }

}
