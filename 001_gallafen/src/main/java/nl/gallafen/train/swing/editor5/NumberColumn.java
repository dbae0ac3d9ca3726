/*
 * Read-only column showing each item's number, 1 for the first item. isItemUsed always answers
 * false, and isEditable goes through it, so no cell in this column is ever editable.
 */
package nl.gallafen.train.swing.editor5;

class NumberColumn extends ItemColumn {

    final DecoderPanel owner;
    final ItemTableModel2 model;

    NumberColumn(final ItemTableModel2 model, final String title, final Class<?> type, final DecoderPanel owner) {
        super(title, type);

        this.model = model;
        this.owner = owner;
    }

    public Object getValue(final DecoderItem item) {
        return item.getNumber();
    }

    @Override
    public boolean isItemUsed(final DecoderItem item) {
        return false;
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
