package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Locomotive;

/**
 * Shows the colour, red or green, that the first address of the vehicle is set to.
 */
public final class ColourColumn extends BaseColumn {

    public ColourColumn(boolean visible) {
        super("vehicle.colour", visible);
        label.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        Address3 address = locomotive.getLocoAddress();
        if (address != null) {
            setText(String.valueOf(address.getState()));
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
