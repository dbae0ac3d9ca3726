/*
 * Column whose cells hold the item itself and are edited as text. The item's type turns the text
 * into a chain of rules. Rules for the item's own type change its rule number. Rules for another
 * type are applied to the first item of that type, so one edit can change other rows.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.DecoderRule;
import nl.gallafen.train.model.DecoderType;

class ValueColumn extends ItemColumn {

    final DecoderPanel owner;
    final ItemTableModel2 model;

    ValueColumn(final ItemTableModel2 model, final String title, final Class<?> type, final DecoderPanel owner) {
        super(title, type);

        this.model = model;
        this.owner = owner;
    }

    public Object getValue(final DecoderItem item) {
        return item;
    }

    public DecoderItem setValue(final DecoderItem item, final Object rawValue) {
        final DecoderType type = item.getType();
        final String text = (String) rawValue;
        DecoderRule rule = type.ruleFor(text);

        boolean changed = false;
        boolean dirty = false;

        // Walks the chain through next until it reaches null. For example, a rule for this type
        // followed by one for another type updates this item and the first item of the other type.
        while (rule != null) {
            final DecoderType ruleType = rule.getType();
            if (ruleType == type) {
                if (item.applyRule(rule)) {
                    changed = true;
                }
            } else {
                final DecoderItem ruleItem = model.findItemByType(ruleType);

                if (ruleItem != null && ruleItem.applyRule(rule)) {
                    dirty = true;
                }
            }

            rule = rule.next();
        }

        // Changes to other items are reported here, because only this item goes back to the
        // caller. A null return means this item itself did not change.
        if (dirty) {
            model.notifyChanged();
        }

        return changed ? item : null;
    }

    public Scope getEditType(final DecoderItem item) {
        // Reports TABLE scope, unlike the ROW scope of the type and use columns.
        return Scope.TABLE;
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
