package nl.gallafen.swing.icon;

import javax.swing.Icon;

import nl.gallafen.util.ValueParser;

/**
 * List of standard sizes used for icons
 *
 */
public enum IconSize {

    /**
     * Tiny
     *
     * * * Icon =  8x8<br>
     */
    TINY( 8 ),
    /**
     * Small
     *
     * * * Icon =  12x12<br>
     */
    SMALL( 12 ),
    /**
     * Normal
     *
     * * * Icon =  16x16<br>
     */
    NORMAL( 16 ),


    /**
     * Large
     *
     * * * Icon =  24x24<br>
     */
    LARGE( 24 );

    /**
     * Lookup size by height
     *
     * @param size desired size
     * @param fallback IconSize to use if no IconSize matches the requested size
     * @return matching IconSize or the 'fallback' default
     */
    public final static IconSize fromSize( int size, IconSize fallback ) {
        // The first constant whose size matches exactly is returned. A size that matches no
        // constant, such as 20, gives the fallback.
        for ( IconSize iconSize : values() ) {
            if ( iconSize.getSize() == size ) {
                return iconSize;
            }
        }
        return fallback;
    }

    /**
     * Helper method to process parameters with a size, either a literal or as the name of a IconSize
     *
     * @param name - string specifiying an icon size
     * @param fallback - IconSize to use if the string matches no IconSize
     * @return - resulting IconSize or the fallback
     */
    public final static IconSize fromName( String name, IconSize fallback ) {
        if ( name != null ) {
            // A positive number is treated as a pixel size, and any other text as a constant name.
            // "16" resolves to NORMAL, while "normal" is upper-cased and matched by name.
            int fieldValue = ValueParser.parseInt( name, 0 );
            if ( fieldValue > 0 ) {
                return fromSize( fieldValue, fallback );
            }
            name = name.toUpperCase();
            for ( IconSize iconSize : values() ) {
                if ( iconSize.name().equals( name ) ) {
                    return iconSize;
                }
            }
        }
        return fallback;
    }

    private final int size;
    private final Icon icon;

    private IconSize( int size ) {
        this.size = size;
        // Each constant owns one shared spacer of its own size. Loaders return it as a placeholder
        // when no image is found.
        icon = new SpacerIcon( size, size );
    }

    /**
     * @return - the defined icon size
     */
    public int getSize() { return size; }

    /**
     * @return - spacer icon with the defined size
     */
    public Icon getIcon() { return icon; }
}
