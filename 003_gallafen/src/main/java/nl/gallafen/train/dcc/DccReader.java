/*
 * Turns each text line from a DCC++ device into a DccCommand without its angle brackets. Empty
 * lines are ignored, and lines not framed by < and > are logged and dropped.
 */
package nl.gallafen.train.dcc;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.TextMessageReader;

/**
 * A message reader for DCC++.
 */
public final class DccReader extends TextMessageReader {
    private static final Logger logger = Logger.getLogger(DccReader.class.getName());

    public DccReader(InputStream stream) {
        super(stream, DccCommand.charset, 64);
    }
    
    @Override
    public void read(Consumer consumer) {
        final int length = lineLength(0);
        // For "<iDCC>" the length is 6, and the command is taken from offset 1 with 4 bytes,
        // giving "iDCC".
        if (length <= 0)
            ;
        else if ((charAt(0) == '<') && (charAt(length - 1) == '>'))
            consumer.accept(extract(DccCommand::fromRange, 1, length - 2));
        else if (logger.isLoggable(Level.WARNING))
            logger.warning(textAt(0, length) + " is incorrect");
    }
}
