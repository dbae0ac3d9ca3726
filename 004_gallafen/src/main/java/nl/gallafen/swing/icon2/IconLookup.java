package nl.gallafen.swing.icon2;

import java.util.Map;

import javax.swing.Icon;

import nl.gallafen.common.MapFactory;
import nl.gallafen.swing.icon.IconSize;

/**
 * Icon lookup utility.
 *
 */
public final class IconLookup {

    private static final Map ALIASES = MapFactory.newMap();

    static {
        // Aliases map logical names to image file names. Names without an alias are used as they
        // are.
        ALIASES.put( "previous", "left" );
        ALIASES.put( "next", "right" );
        ALIASES.put( "pack", "box" );

        ALIASES.put( "go", "green_ball" );
        ALIASES.put( "stop", "red_ball" );

        ALIASES.put( "offline", "switch" );
        ALIASES.put( "online", "switch_up" );
        ALIASES.put( "setup", "configure" );

        ALIASES.put( "print", "printer" );

        ALIASES.put( "zoom.in", "zoom_in" );
        ALIASES.put( "zoom.out", "zoom_out" );
        ALIASES.put( "zoom.out", "zoom_out" );

        ALIASES.put( "marker.start", "marker_start" );
        ALIASES.put( "marker.finish", "marker_finish" );
        ALIASES.put( "marker.finish.start", "marker_finish_start" );
    }

    /**
     * Resolve an icon name in the internal application resource folder
     *
     * @param name - name of icon (image) to lookup
     * @param size - requested icon size
     * @return lookup icon
     */
    public static Icon lookupAlias( String name, IconSize size ) {

        //
        // name resolve
        //
        String resolvedName = (String) ALIASES.get( name );
        if ( resolvedName == null ) {
            resolvedName = name;
        }

        // Alias icons are always loaded from the application image folder with the size sub-folder
        // layout.
        return ScalableImageIcon.load( "/images/application/", resolvedName, size );
    }

    /**
     * The same as {@link #lookupAlias(String, IconSize)}.
     */
    public static Icon get( String name, IconSize size ) {
        return lookupAlias( name, size );
    }

    /**
     * The same as {@link #lookupAlias(String, IconSize)}.
     */
    public static Icon load( String name, IconSize size ) {
        return lookupAlias( name, size );
    }

    private static final String PREFIX = "image.icon.";

    public static Icon lookup( String name, IconSize size ) {
        // For example, "image.icon.next" resolves to "right". Any other name is treated as a full
        // resource path.
        if ( name.startsWith( PREFIX ) ) {

            return lookupAlias( name.substring( PREFIX.length() ), size );

        }
        else {

            return ScalableImageIcon.load( name, size );
        }
    }

    private IconLookup() {
    }

}
