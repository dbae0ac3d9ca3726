package nl.gallafen.train.decoder;

/**
 * Collects the loc database messages the station sends in answer to a database request; the
 * first reply of any other kind ends the collection.
 */
final class LocDataCollector implements MessageFilter
{
    private final LocDatabaseDecoder decoder;

    LocDataCollector( LocDatabaseDecoder decoder )
    {
        this.decoder = decoder;
    }

    public LocDatabaseDecoder getDecoder()
    {
        return decoder;
    }

    @Override
    public boolean accepts( XpressNetMessage response )
    {
        return response.getOpcode() == Opcode.LOC_DATABASE;
    }

    @Override
    public boolean isLast( XpressNetMessage response )
    {
        return response.getOpcode() != Opcode.LOC_DATABASE;
    }
}
