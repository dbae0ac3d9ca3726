package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.model.AccessoryKind;

/**
 * Element renderer that draws either a track icon or a section icon, depending on the type of the
 * item that is set.
 */
public class IconRenderer extends ElementRenderer {

    private static final long serialVersionUID = -4194197006704943665L;

    /**
     * Both icons are created once and then reconfigured per item; currentIcon points to one of
     * them or to null.
     */
    private final nl.gallafen.train.swing.icon.TrackIcon
        locomotiveIcon = new nl.gallafen.train.swing.icon.TrackIcon();

    private final nl.gallafen.train.swing.icon.SectionIcon
        signalIcon =
        new nl.gallafen.train.swing.icon.SectionIcon(TurnoutShape.NONE);


    private nl.gallafen.train.swing.icon.ConfigurableIcon currentIcon;


    /**
     * Sets the item type to display and selects the matching icon. Other types select no icon.
     *
     * @param type The item type (maybe null).
     */
    public void setItem(AccessoryKind type) {

        // SignalType selects the track icon and TurnoutShape the section icon; any other type, null
        // included, selects no icon at all.
        if (type instanceof SymbolKind) {
            locomotiveIcon.setTrackType((SymbolKind) type);
            currentIcon = locomotiveIcon;
        }
        else if (type instanceof TurnoutShape) {
            signalIcon.setKind((TurnoutShape) type);
            currentIcon = signalIcon;
        }
        else {
            currentIcon = null;
        }
    }

    @Override
    protected Icon createIcon(State state) {
        // Without a selected icon, createIcon returns null and the state is ignored.
        if (currentIcon != null) {
            currentIcon.setOption(state);
        }
        return currentIcon;
    }

    /**
     * Calculates the maximum height of both icons.
     *
     * @return The maximum height of both types.
     */
    public int getMaxIconHeight() {
        // Both icons are measured whatever their current type, so the height stays stable when
        // switching between them.
        return Math.max(locomotiveIcon.getIconHeight(), signalIcon.getIconHeight());
    }
}
