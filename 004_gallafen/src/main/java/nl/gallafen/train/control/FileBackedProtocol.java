/*
 * Controller that talks to a file instead of a port. reconnect drops an online link, opens the
 * file named by getControlTypesField, and wraps it in a guarded buffered output and an
 * asynchronous input. It builds the protocol from that pair and installs it before the parent
 * reconnects. The open file is state shared under this object's lock, and every setConnected call
 * closes it afterwards, even when the parent throws.
 */
package nl.gallafen.train.control;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.io.FileStream;
import nl.gallafen.train.model.ControlHandler;

public abstract class FileBackedProtocol extends BaseController {

    private static Logger logger = Logger.getLogger(FileBackedProtocol.class.getName());

    private FileStream file;
    private final int bufferSize;

    public FileBackedProtocol(ControlHandler handler, int recIndex) {
        super(handler);
        // recIndex sizes both the output buffer and the read chunks of the asynchronous input.
        bufferSize = recIndex;
    }

    public abstract String getControlTypesField();

    @Override
    public void reconnect() throws IOException {
        if (isOnline()) {
            disconnect();
        }
        createStreams();
        super.reconnect();
    }

    @Override
    public void disconnect() throws IOException {
        setConnected(!isOpen());
    }

    @Override
    public void setConnected(boolean connect) throws IOException {
        try {
            super.setConnected(connect);
        } finally {
            closeFile();
        }
    }

    protected abstract Request createProtocol(Connection pair);

    protected synchronized boolean isOpen() {
        return file != null;
    }

    private void createStreams() throws IOException {
        String filename = getControlTypesField();
        if (filename == null) throw new IOException("No filename specified");
        FileStream input = FileStream.create(filename);
        Request protocol = createProtocol(Connection.wrap(
                new BufferedOutputStream(new GuardedOutputStream(input), bufferSize),
                new AsyncFileInput(input, bufferSize, 1024)));
        // The file is recorded under the lock only after the protocol is built, so isOpen turns
        // true only once building has succeeded.
        synchronized (this) {
            file = input;
        }
        setController(protocol);
    }

    private synchronized void closeFile() throws IOException {
        if (file != null) {
            file.close();
            file = null;
            logger.fine("File closed");
        }
    }
}
