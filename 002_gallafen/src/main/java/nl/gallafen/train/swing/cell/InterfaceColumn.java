/*
 * For a locomotive row or a train's lead locomotive, shows the item the locomotive's getTrain
 * returns, named, with a descriptive tooltip, or a dash when there is none.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.Locomotive;

public final class InterfaceColumn extends BaseColumn {
    public InterfaceColumn(boolean visible) {
        super("interface", visible);
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        setItemText(locomotive.getTrain());
        setGrayed(locomotive.isEnabled());
    }
}
