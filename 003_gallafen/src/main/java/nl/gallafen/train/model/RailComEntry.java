package nl.gallafen.train.model;

/**
 * One output of an accessory: the number of the output with the color it is switched to. The
 * outputs of an accessory form a chain through {@link #getNext()}.
 */
public final class RailComEntry {

    private final int id;

    private final AccessoryColor info;

    private final RailComEntry next;

    /**
     * @param id the number of the output
     * @param info the color the output is switched to
     * @return a single entry, the last of its chain
     */
    public static RailComEntry of(int id, AccessoryColor info) {
        return new RailComEntry(id, info, null);
    }

    /**
     * @param id the number of the output
     * @param info the color the output is switched to
     * @param next the entry that follows; null for the last
     * @return an entry in front of next
     */
    public static RailComEntry of(int id, AccessoryColor info, RailComEntry next) {
        return new RailComEntry(id, info, next);
    }

    private RailComEntry(int id, AccessoryColor info, RailComEntry next) {
        this.id = id;
        this.info = info;
        this.next = next;
    }

    /**
     * @return the number of the output
     */
    public int getId() {
        return id;
    }

    /**
     * @return the number of the output, as {@link #getId()}
     */
    public int getNumber() {
        return id;
    }

    /**
     * @return the color the output is switched to
     */
    public AccessoryColor getInfo() {
        return info;
    }

    /**
     * @return the next output of the accessory; null for the last
     */
    public RailComEntry getNext() {
        return next;
    }
}
