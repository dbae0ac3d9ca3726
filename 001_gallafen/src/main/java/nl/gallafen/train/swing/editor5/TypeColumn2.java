/*
 * Column for an item's type, editable only on used items and reporting ROW scope for edits.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.DecoderType;

class TypeColumn2 extends ItemColumn {

    final DecoderPanel owner;
    final ItemTableModel2 model;

    TypeColumn2(final ItemTableModel2 model, final String title, final Class<?> type, final DecoderPanel owner) {
        super(title, type);

        this.model = model;
        this.owner = owner;
    }

    public DecoderType getValue(final DecoderItem item) {
        return item.getType();
    }

    /**
     * Sets the new type and replaces the description when it is still the default one, meaning
     * empty or equal to the old type's description. For example, a description equal to the old
     * type's text becomes the new type's text, while a typed description is kept. A null value or
     * the same type yields null.
     */
    public DecoderItem setValue(final DecoderItem item, final Object rawValue) {
        final DecoderType newType = (DecoderType) rawValue;
        final DecoderType oldType = item.getType();

        if (newType != null && !newType.equals(oldType)) {
            item.setType(newType);
            final String description = item.getDescription();

            if (description.isEmpty() || description.equals(oldType.getDescription())) {
                item.setDescription(newType.getDescription());
            }

            return item;
        }

        return null;
    }

    public Scope getEditType(final DecoderItem item) {
        return Scope.ROW;
    }

    @Override
    public Scope getScope(final Object item) {
        return getEditType((DecoderItem) item);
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
