package nl.gallafen.train.swing.controls;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.swing.render.AnnouncementRenderer;

/**
 * A component for selecting a {@link Direction2}.
 */
public final class DirectionSelector extends ChoiceField
{
    public static DirectionSelector create()
    {
        return new DirectionSelector(null, Direction2.values());
    }

    public static DirectionSelector create(Direction2... items)
    {
        return new DirectionSelector(null, items);
    }

    public static DirectionSelector create(String key)
    {
        return new DirectionSelector(key, Direction2.values());
    }

    /**
     * Creates a new direction selector.
     *
     * @param key     The name key.
     * @param choices The choices, whereof the first is the default.
     */
    private DirectionSelector(String key, Direction2... choices)
    {
        super(key, null);
        setItemRenderer(new AnnouncementRenderer());
        // The first choice is the default, so an empty choice list fails.
        setItems(choices, 0);
    }

    /**
     * Extracts the direction and the accompanying speed from this selector.
     *
     * @return The speed.
     */
    public float getSpeed()
    {
        Direction2 direction = (Direction2) getSelected();
        // A direction that is not moving yields NaN rather than zero.
        return direction.isMoving() ? direction.getCode() : Float.NaN;
    }

    /**
     * Sets the direction and accompanying speed.
     *
     * @param v The speed.
     */
    public void setSpeed(float v)
    {
        // Any positive speed maps to FORWARD and any negative speed to BACKWARD; NaN and zero map
        // to NONE.
        if (!Float.isNaN(v) && v != 0)
        {
            setSelected((v > 0) ? Direction2.FORWARD : Direction2.BACKWARD);
        }
        else
        {
            setSelected(Direction2.NONE);
        }
    }
}
