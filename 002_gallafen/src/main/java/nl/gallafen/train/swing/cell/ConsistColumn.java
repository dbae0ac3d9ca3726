package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.ConsistEntry;
import nl.gallafen.train.model.Locomotive;

/**
 * Shows the consist the vehicle runs in, or a dash when it runs alone.
 */
public final class ConsistColumn extends BaseColumn {

    public ConsistColumn(boolean visible) {
        super("vehicle.consist", visible);
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        ConsistEntry consist = locomotive.getConsist();
        if (consist != null) {
            setText(consist.toString());
        } else {
            showDash();
        }
        setGrayed(locomotive.isEnabled());
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }
}
