package nl.gallafen.train.model;

/**
 * Where an item stands on the layout: the block it is in and the item it takes its place from.
 * Both are null for an item that stands nowhere.
 */
public final class ItemLink {

    /**
     * The link of an item that stands nowhere.
     */
    public static final ItemLink NONE = new ItemLink(null, null);

    private final Item2 block;
    private final Item2 source;

    public ItemLink(final Item2 block, final Item2 source) {
        this.block = block;
        this.source = source;
    }

    /**
     * @return the block the item is in, null when it is in none.
     */
    public Item2 getBlock() {
        return block;
    }

    /**
     * @return the item the item takes its place from, null when there is none.
     */
    public Item2 getSource() {
        return source;
    }
}
