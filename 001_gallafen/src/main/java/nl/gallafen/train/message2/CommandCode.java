package nl.gallafen.train.message2;

/**
 * A command of the turntable controller. Its code goes out in the address byte of a message, so a
 * command is the device a message is sent to, and a reply carries the code of its request.
 */
public interface CommandCode extends Device2 {
    /**
     * Get the command code.
     *
     * @return the code, sent in 7 bits.
     */
    int getCode();

    @Override
    default int getAddress() {
        return getCode();
    }

    /**
     * Check if a message is of this command.
     *
     *
     * @return {@code true} if the message carries this command's code.
     */
    default boolean matches(final Message message) {
        return message != null && message.getAddress() == getCode();
    }
}
