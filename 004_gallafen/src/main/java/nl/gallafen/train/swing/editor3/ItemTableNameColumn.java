package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Described2;

class ItemTableNameColumn extends SortableColumn {
    final ItemTablePanel owner;

    ItemTableNameColumn(ItemTablePanel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    public final Class getValueClass() {
        return String.class;
    }

    public final String extractKey(Described2 entry) {
        return entry.getName2();
    }

    public final int compareKeys(String key1, String key2) {
        // Case-insensitive natural order, so for example "Loco 2" sorts before "Loco 10".
        return ItemTablePanel.nameComparator.compare(key1, key2);
    }

    @Override
    public int compareKeys(Comparable key1, Comparable key2) {
        return compareKeys((String) key1, (String) key2);
    }

    @Override
    public Comparable extractKey(Object entry) {
        return extractKey((Described2) entry);
    }

    @Override
    public int compare(Object key1, Object key2) {
        return compareKeys((String) key1, (String) key2);
    }

}
