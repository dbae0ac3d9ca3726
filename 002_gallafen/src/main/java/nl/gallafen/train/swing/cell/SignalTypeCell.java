/*
 * Shows a turnout's signal as a centred icon in a fixed-width column, with the signal's
 * description as the tooltip. The aspect is chosen by the turnout's travel state. Travel to the
 * next side uses the forward reservation and the occupant of the previous side, and travel to the
 * previous side uses the backward reservation and the occupant of the next side. The aspect is
 * resolved with the occupant's signal context and state mapping, or with the CAR context when
 * there is no occupant.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.editor3.SignalRow;
import nl.gallafen.train.swing.icon.ElementIcon;
import nl.gallafen.util.Messages;

/**
 * Show the signal of the row's turnout based on signal type and states.
 */
public final class SignalTypeCell extends BaseIconColumn<SignalRow> {
    
    /** The icon to show for signals. */
    private final ElementIcon signalIcon = new ElementIcon();
    
    /**
     * Constructs the signal cell.
     * @param grouping test whether to group rows.
     */
    public SignalTypeCell(boolean grouping) {
        super(Messages.get("signal.type.road"), grouping);
        
        // Empty text leaves only the signal icon, which is set once and then changed in place for
        // each row.
        valueLabel.setText("");
        valueLabel.setIcon(signalIcon);
        valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public JComponent getComponent(SignalRow row) {
        Turnout turnout;
        // An unset aspect is the fallback when the row has no turnout or the travel state is
        // neither next nor previous.
        PackedAspect aspect = PackedAspect.unset();
        Locomotive3 vehicle = null;
        SymbolKind context;
        
        if ((turnout = row.getTurnout()) != null) {
            TrackSide side = turnout.getTravelState();
            if (side.isNext()) {
                aspect = turnout.getForwardReservation();
                // The occupant comes from the side opposite the direction of travel.
                vehicle = turnout.getPrevSideInfo().getOccupant();

            } else if (side.isPrevious()) {
                aspect = turnout.getBackwardReservation();
                vehicle = turnout.getNextSideInfo().getOccupant();
            }
        }
        
        Signal3 signal;
        if (vehicle != null) {
            context = vehicle.getSignalContext();
            // Only an occupant supplies a state mapping; otherwise the one-argument resolve is
            // used.
            signal = aspect.resolve(context, vehicle.getStateMapping());
            
        } else {
            // Without an occupant, the CAR context is used for both resolving and the icon state.
            context = SymbolKind.CAR;
            signal = aspect.resolve(context);
        }

        signalIcon.setTrack(signal);
        signalIcon.setState(context);
        valueLabel.setToolTipText(signal.getDescription());
        
        return valueLabel;
    }

    @Override
    public String getTitle() {
        // An empty title keeps the narrow header blank.
        return "";
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public int getMinWidth() {
        // Setting the minimum, the maximum and the preferred width to the same value, with
        // resizing off, fixes the column width.
        return getPreferredWidth();
    }

    @Override
    public int getMaxWidth() {
        return getPreferredWidth();
    }

    @Override
    public int getPreferredWidth() {
        // The width follows the label's icon-text gap, so changing that gap widens the column.
        return 21 + valueLabel.getIconTextGap();
    }

    @Override
    public int getPreferredHeight() {
        // The row height leaves 2 pixels above the icon height.
        return signalIcon.getIconHeight() + 2;
    }
}
