package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Described2;

class DuplicateColumn extends SortableColumn {
    final ItemTablePanel owner;

    DuplicateColumn(ItemTablePanel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    public final Class getValueClass() {
        return Boolean.class;
    }

    public final Boolean extractKey(Described2 entry) {
        // True when the collection already holds an item of this name, so adding it would
        // duplicate it.
        return owner.getItems().containsName(entry.getName2());
    }

    @Override
    public Comparable extractKey(Object entry) {
        return extractKey((Described2) entry);
    }
}
