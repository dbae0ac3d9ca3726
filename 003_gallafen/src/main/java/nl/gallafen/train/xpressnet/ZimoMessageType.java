/*
 * Maps the two-bit type field of a frame's address-and-type byte to a message kind through a
 * lookup array indexed by code, filled once when the enum loads.
 */
package nl.gallafen.train.xpressnet;

public enum ZimoMessageType
{
    REQ( 0 ), CMD( 1 ), EVT( 2 ), ACK( 3 );

    private static final ZimoMessageType[] BY_CODE; static
    {
        BY_CODE = new ZimoMessageType[ 4 ];
        for ( ZimoMessageType t : values() ) {
            BY_CODE[ t.code ] = t;
        }
    }

    public static ZimoMessageType fromCode( int code )
    {
        // Codes outside 0 to 3 give null instead of throwing.
        return ( code >= 0 && code < BY_CODE.length ) ? BY_CODE[ code ] : null;
    }

    private final int code;
    ZimoMessageType( int c ) { code = c; }
    public int getCode() { return code; }

    public boolean isRequest() { return this == REQ; }
    public boolean isCommand() { return this == CMD; }
    public boolean isAck() { return this == ACK; }
    public boolean isEvent() { return this == EVT; }
}
