/*
 * Declares yes-or-no queries on a protocol kind, implemented by both DecoderProtocol and
 * ProtocolType.
 */
package nl.gallafen.train.control.protocol;

public
interface ProtocolTraits
{

    public
    boolean isExplicit();

    public
    boolean isAnalog();

    public
    boolean isDcc();

    public
    boolean isMotorola();

    public
    boolean isSelectrix();

    public
    boolean isMfx();
}
