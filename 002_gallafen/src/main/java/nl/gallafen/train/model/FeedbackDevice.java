/*
 * Lists the feedback input devices, each with a numeric id, a display name, an optional grouping,
 * a visibility flag and a node key. Ids resolve back to constants through a shared IdLookup. Some
 * names are fixed text and others come from Messages when the enum loads. The constructor
 * overloads chain down to the five-argument one and fill in defaults on the way.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.IdLookup;
import nl.gallafen.common.Identified;
import nl.gallafen.util.Messages;
import nl.gallafen.train.util.Grouping;

public enum FeedbackDevice implements Identified, BusProvider {
    DEFAULT(0, Messages.get("feedback.input.device.default"), Grouping.INVALID),
    S88(1, "S88", Grouping.INVALID),
    CAN(2, "CAN-bus", Grouping.INVALID),
    LOCONET(5, "LocoNet®", Grouping.INVALID),
    LENZ_RS(6, "Lenz RS-bus", Grouping.INVALID),
    ROCO_BUS(7, "Roco R-bus", Grouping.BY_16),
    ECOS_LINK(8, "ECoS-Detector", Grouping.INVALID),
    TM(10, "TM44/TM-H", Grouping.INVALID),
    OC32(14, "OC32"),
    BIDIB_OCCUPANCY(20, Messages.get("feedback.input.device.occupancy")),
    BIDIB_INPUT(21, Messages.get("feedback.input.device.input")),
    BIDIB_POSITION(22, Messages.get("feedback.input.device.position"), Grouping.NORMAL),
    CAN_S88(30, "S88 (Link + GFP3)", Grouping.HEXES_BACK, false, "interface.device.bus"),
    ARDUINO_INPUT(60, Messages.get("feedback.input.device.input"), null, true);

    private static final IdLookup lookup = IdLookup.of(values());

    private final int id;
    private final String name;
    private final Grouping bus;
    private final boolean visible;
    private final String nodeKey;

    /**
     * Two-argument form: no grouping, not visible, and the default node key.
     */
    private FeedbackDevice(int id, String name) {
        this(id, name, null, false);
    }

    /**
     * Three-argument form marks the device visible.
     */
    FeedbackDevice(int id, String name, Grouping bus) {
        this(id, name, bus, true);
    }

    /**
     * Four-argument form supplies the default node key; CAN_S88 is the only constant that passes
     * its own.
     */
    private FeedbackDevice(int id, String name, Grouping bus, boolean visible) {
        this(id, name, bus, visible, "item.id.node");
    }

    private FeedbackDevice(int id, String name, Grouping bus, boolean visible, String nodeKey) {
        this.id = id;
        this.name = name;
        this.bus = bus;
        this.visible = visible;
        this.nodeKey = nodeKey;
    }

    @Override
    public int getId() { return id; }

    public String getName() { return name; }

    public boolean isVisible() { return visible; }

    @Override
    public Grouping getGrouping() {
        // A null grouping falls back to NORMAL. OC32, BIDIB_OCCUPANCY, BIDIB_INPUT and
        // ARDUINO_INPUT all report that fallback.
        return this.bus != null ? this.bus : Grouping.NORMAL;
    }

    public String getNodeKey() {
        return nodeKey;
    }

    /**
     * A device that is shown has an index of its own to set; the default device has none.
     */
    public boolean isConfigurable() {
        // CAN_S88 is not visible and DEFAULT is excluded, so both give false, while S88 gives
        // true.
        return visible && !isDefault();
    }

    /**
     * The option an item on this device starts with: its grouping.
     */
    public Grouping getDefaultOption() {
        return getGrouping();
    }

    /**
     * The index an item on this device starts with: 0, no index.
     */
    public int getDefaultAddress() {
        return 0;
    }

    public String toString() {
        return name;
    }

    public FeedbackDevice fromId(int id) {
        // Unknown ids resolve to DEFAULT. The result does not depend on which constant is the
        // receiver.
        return (FeedbackDevice) lookup.get(id, DEFAULT);
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    /**
     * The default device is the interface's own input, so a feedback on it is internal to the
     * interface.
     */
    public boolean isInternal() {
        return this == DEFAULT;
    }

    public boolean isSpecificInput() {
        // True for every constant except DEFAULT and BIDIB_POSITION.
        return this != DEFAULT && this != BIDIB_POSITION;
    }

    @Override
    public Identified byId(int id) {
        // Goes through fromId, so an unknown id here also yields DEFAULT.
        return fromId(id);
    }
}
