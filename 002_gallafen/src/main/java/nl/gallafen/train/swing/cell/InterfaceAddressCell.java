/*
 * Shows a locomotive's route address, centred and coloured by its enabled and highlight state.
 * Without an address, a locomotive whose decoder scheme is physical is shown as unassigned, and
 * any other row is cleared.
 */
package nl.gallafen.train.swing.cell;

import java.awt.Color;

import javax.swing.SwingConstants;

import nl.gallafen.swing.theme.Colors;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.util.Grouping;

/**
 * Show the locomotive interface address.
 */
public final class InterfaceAddressCell extends ItemColumn {

    /**
     * Create the address cell.
     * @param grouping test whether to group rows.
     */
    public InterfaceAddressCell(boolean grouping) {
        super("interface.address", grouping);
        cellLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    protected void updateLocomotive(Locomotive locomotive) {
        AddressList addr = locomotive.getRoute();

        if (addr != null) {
            setText(addr.format((String) null, Grouping.INVALID));
            // Enabled state is checked first: a disabled locomotive gets disabledColor even when
            // highlighted, an enabled highlighted one gets HIGHLIGHT, and any other gets null.
            setTextColor(locomotive.isEnabled() ? locomotive.isHighlighted() ? Colors.HIGHLIGHT : null : disabledColor);

            // No address: check the decoder before showing it as unassigned.
        } else if (locomotive instanceof DecoderLocomotive && ((DecoderLocomotive) locomotive).getScheme().isPhysical()) {
            // The colour is reset because the unassigned marker takes no locomotive-specific
            // colour.
            showUnassigned();
            setTextColor((Color) null);

        } else {
            clear();
        }
    }

    @Override
    protected void clear() {
        super.clear();
        // Clearing also resets the colour, so an empty cell does not keep the highlight or
        // disabled colour from an earlier render.
        setTextColor((Color) null);
    }

    @Override
    public int getWidth() {
        return 50;
    }
}
