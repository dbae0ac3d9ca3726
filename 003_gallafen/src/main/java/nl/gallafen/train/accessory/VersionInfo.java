/*
 * Holds four fixed values and formats them as one line with describe; toString uses the label
 * Version.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.app.Version;

/**
 * Version info for a device or firmware version.
 */
public final class VersionInfo
{
    private final String name;

    private final String vendor;

    private final Version version;

    private final String serialNumber;


    public static VersionInfo of( final String name, final Version version )
    {
        // Vendor and serial number are set empty, so describe leaves both out.
        return new VersionInfo( name, "", version, "" );
    }


    public static VersionInfo of( final String name, final String vendor,
                                  final Version version,
                                  final String serialNumber )
    {
        return new VersionInfo( name, vendor, version, serialNumber );
    }


    private VersionInfo( final String name, final String vendor,
                         final Version version,
                         final String serialNumber )
    {
        this.name = name;
        this.vendor = vendor;
        this.version = version;
        this.serialNumber = serialNumber;
    }


    public String getName()
    {
        return name;
    }


    public String getVendor()
    {
        return vendor;
    }


    public Version getVersion()
    {
        return version;
    }


    public String getSerialNumber()
    {
        return serialNumber;
    }


    @Override
    public String toString()
    {
        return describe( "Version" );
    }


    public String describe( final String versionText )
    {
        final StringBuilder buf = new StringBuilder( 32 );

        // Empty vendor and serial parts are left out together with their separators. For example,
        // vendor Maker, name Box, text Version and serial 7 give "Maker, Box, Version " followed
        // by the version text, then ", Serial 7".
        if ( vendor.length() > 0 )
        {
            buf.append( vendor );
            buf.append( ", " );
        }

        buf.append( name );
        buf.append( ", " );
        buf.append( versionText );
        buf.append( ' ' );

        // The version writes itself into the same buffer.
        version.appendTo( buf, "" );

        if ( serialNumber.length() > 0 )
        {
            buf.append( ", Serial " );
            buf.append( serialNumber );
        }

        return buf.toString();
    }
}
