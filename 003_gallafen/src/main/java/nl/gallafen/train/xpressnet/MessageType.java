package nl.gallafen.train.xpressnet;

public enum MessageType
{
    REQ( 0 ), CMD( 1 ), EVT( 2 ), ACK( 3 );

    private static final MessageType[] BY_CODE; static
    {
        BY_CODE = new MessageType[ 4 ];
        for ( MessageType t : values() ) {
            BY_CODE[ t.code ] = t;
        }
    }

    public static MessageType fromCode( int code )
    {
        return ( code >= 0 && code < BY_CODE.length ) ? BY_CODE[ code ] : null;
    }

    private final int code;
    MessageType( int c ) { code = c; }
    public int getCode() { return code; }

    public boolean isRequest() { return this == REQ; }
    public boolean isCommand() { return this == CMD; }
    public boolean isAck() { return this == ACK; }
    public boolean isEvent() { return this == EVT; }
}
