/*
 * Object table model behind ItemTable2, holding a reference to the table that owns it.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.ObjectTableModel;

final class ItemTableModel4
        extends ObjectTableModel
{
    private static final long serialVersionUID = -3549515882872167107L;
    final ItemTable2 owner;
    ItemTableModel4(ItemTable2 owner)
    {
        this.owner = owner;
    }
}
