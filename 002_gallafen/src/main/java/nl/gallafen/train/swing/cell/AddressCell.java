/*
 * Shows a locomotive's route address list as text in an editable column 50 pixels wide, or a dash
 * when the locomotive has no route.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.theme.Colors;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.util.Grouping;

/**
 * Shows the interface address of a locomotive.
 */
public final class AddressCell extends SpeedBaseColumn<Locomotive> {
    
    /**
     * Constructs the address renderer.
     */
    public AddressCell(boolean grouping) {
        // Uses the same "interface.address" key as the other address column.
        this("interface.address", grouping);
    }

    public AddressCell(String key, boolean grouping) {
        super(key, grouping);
    }

    @Override
    protected void updateFromItem(Locomotive vehicle) {
        AddressList addr = vehicle.getRoute();
        if (addr == null) {
            // Only the dash is set here; the text colour is set only in the branch below.
            setText("-", null);
            
        } else {
            setText(addr.format((String) null, Grouping.INVALID));
            // Enabled state plays no part: a highlighted vehicle gets the highlight colour and any
            // other gets null.
            setTextColor(vehicle.isHighlighted() ? Colors.HIGHLIGHT : null);
        }
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public int getPreferredWidth() {
        return 50;
    }
}
