package nl.gallafen.train.decoder;

/**
 * Builds the request messages of a station, in the framing its link expects.
 */
@FunctionalInterface
public interface MessageFactory
{
    /**
     * @param opcode the operation code
     * @param parameters the data bytes that follow the operation code
     */
    XpressNetMessage create( Opcode opcode, int... parameters );
}
