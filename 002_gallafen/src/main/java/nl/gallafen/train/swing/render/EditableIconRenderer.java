/*
 * Draws relay states with a single PointsIcon. The relay kind set through setValue or setRelayType
 * stays on the painter, and iconFor only swaps in the state, so every state is drawn as the kind
 * set last. getHeight reports the painter's height.
 */
package nl.gallafen.train.swing.render;

import javax.swing.Icon;

import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.State;
import nl.gallafen.train.swing.icon.PointsIcon;

public final class EditableIconRenderer extends EditorRenderer {

    private final PointsIcon iconPainter;

    public EditableIconRenderer() {
        super(RelayState.class);
        iconPainter = new PointsIcon();
    }

    public RelayKind getValue() {
        return iconPainter.getKind();
    }

    public void setRelayType(RelayKind value) {
        iconPainter.setKind(value);
    }

    /**
     * A value that is not a RelayKind, null included, is ignored and leaves the previous kind in
     * place.
     */
    @Override
    public void setValue(DeviceCategory value) {
        if (value instanceof RelayKind) {
            setRelayType((RelayKind) value);
        }
    }

    /**
     * The same painter object is returned on every call, so an icon returned earlier now shows the
     * latest state.
     */
    @Override
    protected Icon iconFor(State item) {
        iconPainter.setValue(item);
        return iconPainter;
    }

    @Override
    public int getHeight() {
        return iconPainter.getIconHeight();
    }
}
