package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ImageFile;
import nl.gallafen.train.model.LayoutCar;

/**
 * Item renderer for cars. Shows the name, an image of the car as icon and the description as
 * tooltip.
 */
public final class CarRenderer extends ItemRenderer {

    private static final long serialVersionUID = -6789419217233397222L;

    private static final String NO_CAR_TEXT =
        nl.gallafen.common.Messages.get("car.none");

    /**
     * One scaled icon is shared across all rows; each call to buildCarIcon overwrites its image
     * before it is returned.
     */
    private final nl.gallafen.swing.icon2.ScaledIcon carImage =
        new nl.gallafen.swing.icon2.ScaledIcon(180, 80, 0.2f);

    /**
     * The reported type is Locomotive, matching the casts in the item hooks below.
     */
    public Class getType() {
        return LayoutCar.class;
    }

    /**
     * Builds an icon that shows the car.
     *
     * @param car The car.
     *
     * @return The icon.
     */
    protected Icon buildCarIcon(LayoutCar car) {

        ImageFile imageFile = car.getLights();
        // The image file is converted on every render, and the result replaces the previous image
        // of the shared icon.
        carImage.setIcon(nl.gallafen.swing.icon2.ImageConverter.iconFromValue(imageFile));

        return carImage;
    }

    /**
     * Displays the name identifier of the given car. Ignores the description.
     *
     * @param car The car.
     *
     * @return The name identifier.
     */
    protected String getCarName(LayoutCar car) {
        return car.getName2();
    }

    /**
     * Prepares the detailed description text of the given car. Falls back to the name if the
     * description is empty.
     *
     * @param car The car.
     *
     * @return The description text.
     */
    protected String getDisplayText(LayoutCar car) {
        // The description must not be null here, because its length is read directly; an empty
        // description falls back to the name.
        return car.getDescription().length() == 0 ? car.getName2() : car.getDescription();
    }

    @Override
    protected String getEmptyText() {
        return NO_CAR_TEXT;
    }

    /**
     * Determines the label color, depending upon whether the car is read-only or not. A read-only
     * car is shown in the default color, otherwise gray.
     *
     * @param car The car.
     *
     * @return The required label color.
     */
    protected Color getCarColor(LayoutCar car) {
        // The color logic is inverted against intuition: editable cars are gray, while read-only
        // cars use the default color (null).
        return car.isReadOnly() ? null : Color.GRAY;
    }

    @Override
    protected Color getItemColor(Configurable2 item) {
        // The casts in these hooks assume ItemRenderer only passes Configurable2 values that are
        // Locomotive; any other item throws ClassCastException.
        return getCarColor((LayoutCar) item);
    }

    @Override
    protected Icon getItemIcon(Configurable2 item) {
        return buildCarIcon((LayoutCar) item);
    }

    @Override
    protected String getItemTooltip(Configurable2 item) {
        return getDisplayText((LayoutCar) item);
    }

    @Override
    protected String getItemText(Configurable2 item) {
        return getCarName((LayoutCar) item);
    }

}
