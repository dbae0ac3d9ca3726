package nl.gallafen.train.model;

/**
 * The column set of an import table for one kind of rolling stock. When an imported item is to
 * overwrite the item of the same name, the existing item keeps its place and takes the imported
 * item's description.
 */
public final class ColumnSet implements ReplaceHandler {

    /**
     * The kind of rolling stock, as the resource key of the table.
     */
    private final String kind;

    public ColumnSet(String kind) {
        this.kind = kind;
    }

    public String getKind() {
        return kind;
    }

    @Override
    public void replace(Item2 item, Item2 existing) {
        existing.setDescription(item.getDescription());
    }
}
