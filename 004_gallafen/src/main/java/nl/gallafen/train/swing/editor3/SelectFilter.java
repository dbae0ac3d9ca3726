/*
 * Transform run by ItemTablePanel.selectAll over all rows. It sets the flag of each unselected row
 * and returns that row; rows already selected give null.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ItemTransform;

class SelectFilter implements ItemTransform {
    final ItemTablePanel owner;

    SelectFilter(ItemTablePanel owner) {
        this.owner = owner;
    }

    /**
     * Set the flag of unselected entries; entries left unchanged give <code>null</code>.
     */
    public ValueFlag transform(ValueFlag entry) {
        if (!entry.isFlag()) {
            entry.setFlag(true);
            return entry;
        }
        return null;
    }

    /**
     * Raw overload; each entry must be a ValueFlag.
     */
    public Object transform(Object entry) {
        return transform((ValueFlag) entry);
    }
}
