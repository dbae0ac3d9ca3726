/*
 * Column for whether an item is used. Unchecking clears the item, and any other value gives it the
 * default type with no description or rule. Every row is editable while the filter is off, and no
 * row is editable while it is on.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Scope;

class UseColumn extends ItemColumn {

    final DecoderPanel owner;
    final ItemTableModel2 model;

    UseColumn(final ItemTableModel2 model, final String title, final Class<?> type, final DecoderPanel owner) {
        super(title, type);

        this.model = model;
        this.owner = owner;
    }

    public Object getValue(final DecoderItem item) {
        return item.isUsed();
    }

    public DecoderItem setValue(final DecoderItem item, final Object aValue) {
        // Only Boolean.FALSE clears; any other value, null included, marks the item used.
        if (aValue == Boolean.FALSE) {
            item.clear();
        } else {
            // Setting an already used item also resets it, dropping its type, description and
            // rule.
            item.setDefaultType();
        }
        
        return item;
    }

    @Override
    public boolean isItemUsed(final DecoderItem item) {
        // Ignores the item and depends only on whether the model is filtering.
        return !model.hasFilter();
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

    @Override
    public boolean isEditable(final Object item) {
        return isItemUsed((DecoderItem) item);
    }

}
