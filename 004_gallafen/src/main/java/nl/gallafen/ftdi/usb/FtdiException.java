/*
 * IOException that carries a device status, made through create. create turns an IO_ERROR status
 * into an InterruptedIOException and wraps every other status, using the status's lower-case label
 * as the message.
 */
package nl.gallafen.ftdi.usb;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class FtdiException extends IOException {
    private static final long serialVersionUID = 5035887410243435329L;

    public static IOException create(FtdiStatus status) {
        if (status.isIoError()) {
            return new InterruptedIOException("I/O error");
        } else {
            return new FtdiException(status);
        }
    }

    private final FtdiStatus status;

    /**
     * Private, so every instance passes through create and its IO_ERROR mapping.
     */
    private FtdiException(FtdiStatus status) {
        super(status.getLabel());
        this.status = status;
    }

    public FtdiStatus getStatus() {
        return status;
    }
}
