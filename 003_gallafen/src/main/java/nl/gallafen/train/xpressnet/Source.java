package nl.gallafen.train.xpressnet;

/**
 * The source byte that starts every message frame: which side of the link sent the message.
 */
public enum Source
{
    NETWORK( 0 );

    public static Source fromCode( int code )
    {
        for ( Source s : values() ) {
            if ( s.code == code ) {
                return s;
            }
        }
        return null;
    }

    private final int code;

    Source( int c ) { code = c; }

    public int getCode() { return code; }
}
