package nl.gallafen.train.model.decoder;

/**
 * The protocol a decoder address is sent with, as far as a command station that tags addresses
 * with their protocol needs to know it.
 */
public interface DecoderAddress {

    /**
     * @return true when the address is a DCC address
     */
    boolean isDcc();

    /**
     * @return true when the address is a Motorola address
     */
    boolean isMotorola();
}
