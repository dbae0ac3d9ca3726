/*
 * Column for an item's description text, editable only on used items through ItemColumn. Edits
 * arrive through getAggregate, which returns the changed item, or null when nothing changed.
 */
package nl.gallafen.train.swing.editor5;

class DescriptionColumn2 extends ItemColumn {

    final DecoderPanel owner;
    final ItemTableModel2 model;

    DescriptionColumn2(final ItemTableModel2 model, final String title, final Class<?> type, final DecoderPanel owner) {
        super(title, type);

        this.model = model;
        this.owner = owner;
    }

    public String getValue(final DecoderItem item) {
        return item.getDescription();
    }

    public DecoderItem setValue(final DecoderItem item, final Object rawValue) {
        final String newType = (String) rawValue;

        // A null value or unchanged text leaves the item as it is and yields null. Re-entering the
        // current description, for example, reports no change.
        if (newType != null && !newType.equals(item.getDescription())) {
            item.setDescription(newType);
            return item;
        }

        return null;
    }

    @Override
    public Object getAggregate(final Object rowObj, final Object valueObject) {
        return setValue((DecoderItem) rowObj, valueObject);
    }

    @Override
    public Object getValue(final Object rowObj) {
        return getValue((DecoderItem) rowObj);
    }
}
