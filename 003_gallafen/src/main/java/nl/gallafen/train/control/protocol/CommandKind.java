package nl.gallafen.train.control.protocol;

/**
 * The protocols that a driver picks out by identity, where its commands take another form for
 * them.
 *
 */
public final
class CommandKind
{
//------------------------------------------------------------------------------
// Constants
//

    /**
     * Selectrix 1: speed, direction and two functions travel in one byte.
     */
    public static final Protocol SELECTRIX = SelectrixProtocol.BASIC;

    /**
     * The old Motorola protocol: one function group signal is sent.
     */
    public static final Protocol MOTOROLA_OLD = MotorolaProtocol.OLD_VARIANT;

//------------------------------------------------------------------------------
// Constructors
//

    /**
     * Only constants.
     */
    private
    CommandKind()
    {
    }
}
