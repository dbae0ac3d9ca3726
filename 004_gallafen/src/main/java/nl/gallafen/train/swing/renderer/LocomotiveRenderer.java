package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.layout.TrainSpeeds;

/**
 * Item renderer for locomotives. Shows the name, an image of the locomotive as icon and a
 * description as tooltip.
 */
public final class LocomotiveRenderer extends ItemRenderer {

    private static final long serialVersionUID = -6789419217233397222L;

    private static final String NO_LOCOMOTIVE_TEXT =
        nl.gallafen.common.Messages.get("locomotive.none");

    /**
     * One scaled icon is shared across all rows and overwritten on each call to
     * buildLocomotiveIcon.
     */
    private final nl.gallafen.swing.icon2.ScaledIcon image =
        new nl.gallafen.swing.icon2.ScaledIcon(180, 80, 0.2f);

    public LocomotiveRenderer() {
        super();
    }

    /**
     * @param compact whether the label is laid out compactly
     */
    public LocomotiveRenderer(boolean compact) {
        super(compact);
    }

    public Class getType() {
        return Locomotive2.class;
    }

    /**
     * Builds an icon that shows the locomotive.
     *
     * @param train The train.
     *
     * @return The icon.
     */
    protected Icon buildLocomotiveIcon(Locomotive2 train) {

        image.setIcon(nl.gallafen.swing.icon2.ImageConverter.iconFromValue(train.getImage()));

        return image;
    }

    /**
     * Builds the label text of the given train.
     *
     * @param train The train.
     *
     * @return The name identifier.
     */
    protected String getLocomotiveId(Locomotive2 train) {
        // The label text is built by TrainSpeeds with "*" as the argument, not by reading the name
        // directly.
        return (TrainSpeeds.buildLinkedName(train, "*"));
    }

    /**
     * Builds the tooltip text of the given train, based on its name.
     *
     * @param train The train.
     *
     * @return The description text.
     */
    protected String getLocomotiveName(Locomotive2 train) {
        // The tooltip passes the plain name to TrainSpeeds.buildLinkedLabel rather than using the
        // description.
        return (TrainSpeeds.buildLinkedLabel(train, train.getName2()));
    }

    @Override
    protected String getEmptyText() {
        return NO_LOCOMOTIVE_TEXT;
    }

    /**
     * Determines the label color, depending upon whether the train is read-only or not. A read-only
     * train is shown in the default color, otherwise gray.
     *
     * @param train The train.
     *
     * @return The required label color.
     */
    protected Color getLocomotiveColor(Locomotive2 train) {
        // Editable trains are shown gray and read-only trains in the default color (null), the
        // same rule as in CarRenderer.
        return train.isReadOnly() ? null : Color.GRAY;
    }

    @Override
    protected Color getItemColor(Configurable2 item) {
        // These casts assume every Configurable2 passed in is a Locomotive2; other items throw
        // ClassCastException.
        return getLocomotiveColor((Locomotive2) item);
    }

    @Override
    protected Icon getItemIcon(Configurable2 item) {
        return buildLocomotiveIcon((Locomotive2) item);
    }

    @Override
    protected String getItemTooltip(Configurable2 item) {
        return getLocomotiveName((Locomotive2) item);
    }

    @Override
    protected String getItemText(Configurable2 item) {
        return getLocomotiveId((Locomotive2) item);
    }

}
