package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Described2;

class ItemTableDescriptionColumn extends SortableColumn {
    final ItemTablePanel owner;

    ItemTableDescriptionColumn(ItemTablePanel owner, String key) {
        super(key);
        this.owner = owner;
    }

    @Override
    public final Class getValueClass() {
        return String.class;
    }

    public final String extractKey(Described2 entry) {
        return entry.getDescription();
    }

    public final int compareKeys(String key1, String key2) {
        // Descriptions are sorted with the same comparator as names.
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
