package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.WagonType;

/**
 * An icon of a wagon type.
 * <p>
 * The wagon type icon contains the code of the type, printed in the
 * cargo colour; an unknown type shows no icon of its own.
 * </p>
 */
public final class WagonIcon extends ValueIcon
{

    /**
     * One TextIcon is shared by every value, so the icon returned for one type changes when
     * another type is requested.
     */
    private final TextIcon	symbolIcon;


    /**
     * Creates a wagon type icon.
     * @param size	the edge size of the icon; match this icon with other icons
     */
    public WagonIcon(final IconSize size)
    {
        super(size, WagonType.class);

        this.symbolIcon	= new TextIcon(size);
        this.symbolIcon.setColor(cargoColor);
    }


    protected Icon iconFor(final WagonType value)
    {
        // A null or unknown type gives no icon of its own.
        if (value == null || !value.isKnown())
        {
            return null;
        }
        symbolIcon.setText(value.getCode());
        return this.symbolIcon;
    }


    @Override
    protected Icon iconFor(final Object value)
    {
        // Throws ClassCastException for a non-null value that is not a WagonType.
        return iconFor((WagonType) value);
    }
}
