package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.CrossingType;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.icon.TransferTableIcon;

/**
 * <p>Editor renderer that shows the states of a crossing with the icon of its crossing type.</p>
 */
public final class CrossingStateRenderer extends EditorRenderer {

    private final TransferTableIcon crossingPainter;


    public CrossingStateRenderer() {
        super(CrossingState.class);
        this.crossingPainter = new TransferTableIcon(CrossingType.NONE);
    }

    /**
     * @return the crossing type whose states are shown
     */
    public CrossingType getType() {
        return crossingPainter.getTableType();
    }

    /**
     * Sets the crossing type whose states are shown.
     *
     * @param type the crossing type
     */
    public void setType(CrossingType type) {
        crossingPainter.setTableType(type);
    }

    @Override
    public void setValue(DeviceCategory value) {
        // Values that are not crossing types are ignored and leave the current type unchanged.
        final Object kind = value;
        if (kind instanceof CrossingType) {
            setType((CrossingType) kind);
        }
    }

    @Override
    protected Icon iconFor(State state) {
        // The single painter is reconfigured and returned on every call, so a returned icon only
        // shows the state of the latest call.
        crossingPainter.setValue(state);
        return crossingPainter;
    }

    /**
     * @return the icon height
     */
    @Override
    public int getHeight() {
        return crossingPainter.getIconHeight();
    }
}
