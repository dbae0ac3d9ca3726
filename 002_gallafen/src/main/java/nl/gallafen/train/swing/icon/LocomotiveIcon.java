package nl.gallafen.train.swing.icon;

import java.awt.Color;

import javax.swing.Icon;

import nl.gallafen.swing.icon.ValueIcon;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.TextIcon;
import nl.gallafen.train.model.LocomotiveType;

/**
 * An icon of a locomotive type.
 * <p>
 * The locomotive type icon contains the first letter of the type,
 * printed in a color. The colors are used to
 * differentiate between the locomotive types.
 * </p>
 */
public final class LocomotiveIcon extends ValueIcon
{

    /**
     * One TextIcon is shared by every value, so the icon returned for one type changes when
     * another type is requested.
     */
    private final TextIcon	symbolIcon;


    /**
     * Creates a locomotive type icon.
     * @param size	the edge size of the icon; match this icon with other icons
     */
    public LocomotiveIcon(final IconSize size)
    {
        super(size, LocomotiveType.class);

        this.symbolIcon	= new TextIcon(size);
    }

    
    protected Icon iconFor(final LocomotiveType value)
    {
        final Icon	result;
        
        // A null type gives no icon at all.
        if (value == null)
        {
            result	= null;
        }
        else
        {
            // The letter is the first character of the constant name, so two types starting with
            // the same letter share a letter and differ only by colour.
            symbolIcon.setText(value.name().substring(0, 1));
            
            // Any type not listed keeps the colour set for the previously requested type.
            switch (value)
            {
                case STEAM:
                    symbolIcon.setColor(Color.BLACK);
                    break;
                    
                case DIESEL:
                    symbolIcon.setColor(primaryColor);
                    break;
                    
                case ELECTRIC:
                    symbolIcon.setColor(secondaryColor);
                    break;
                    
                case MISC:
                    symbolIcon.setColor(tertiaryColor);
                    break;
            }
            
            result	= this.symbolIcon;
        }
        
        return result;
    }


    /**
     * @inheritDoc
     */
    @Override
    protected Icon iconFor(final Object value)
    {
        // Throws ClassCastException for a non-null value that is not a LocomotiveType.
        return iconFor((LocomotiveType) value);
    }
}
