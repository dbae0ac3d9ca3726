package nl.gallafen.train.control2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.export.Exporter;
import nl.gallafen.util.ImmutableList;

/**
 * Connection to a chain of OC32 modules. A command goes out as [0][base + module][type][command]
 * [data]; the replies come in as [base + module][count][count data bytes] and are handed to the
 * handler as a {@link Packet}. A module is known from its first reply on.
 */
public final class ModuleConnection {
    private static final Logger LOG = Logger.getLogger(ModuleConnection.class.getName());

    /**
     * Module numbers 0 to 31 fit in the header byte.
     */
    public static final int MAX_MODULES = 32;

    private static final int BASE_NEW = 0x60;
    private static final int BASE_OLD = 0x10;

    private final Connection connection;
    private final IoErrorCallback errorHandler;
    private final Exporter handler;
    private final boolean stopped;
    private final int base;
    private final Map modules = new TreeMap();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private Thread reader;
    private volatile boolean running;

    /**
     * @param stopped  when true nothing is written to the modules
     * @param options  a negative value selects the old command base 0x10 instead of 0x60
     */
    public ModuleConnection(Connection connection, IoErrorCallback errorHandler, Exporter handler,
            boolean stopped, int options) {
        this.connection = connection;
        this.errorHandler = errorHandler;
        this.handler = handler;
        this.stopped = stopped;
        this.base = options < 0 ? BASE_OLD : BASE_NEW;
    }

    public synchronized void onStart() {
        if (reader == null) {
            running = true;
            reader = new Thread(this::readInput, "OC32 reader");
            reader.setDaemon(true);
            reader.start();
        }
    }

    public synchronized void onStop() {
        running = false;
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
        synchronized (pending) {
            pending.reset();
        }
    }

    /**
     * Queues the request for every module number; {@link #flush()} writes them.
     */
    public void send(int type, int command) {
        for (int module = 0; module < MAX_MODULES; module++) {
            queue(module, type, command, 0);
        }
    }

    /**
     * Writes the command to its module at once.
     */
    public void dispatch(Command command) {
        queue(command.getHeader(), command.getType(), command.getCommand(), command.getData());
        flush();
    }

    private void queue(int module, int type, int command, int data) {
        synchronized (pending) {
            pending.write(0);
            pending.write(base + module);
            pending.write(type);
            pending.write(command);
            pending.write(data);
        }
    }

    /**
     * Writes the queued requests.
     */
    public void flush() {
        byte[] bytes;
        synchronized (pending) {
            bytes = pending.toByteArray();
            pending.reset();
        }
        if (stopped || bytes.length == 0) {
            return;
        }
        OutputStream output = connection.getOutputStream();
        try {
            synchronized (output) {
                output.write(bytes);
                output.flush();
            }
        } catch (IOException e) {
            errorHandler.onIoError(e);
        }
    }

    public ModuleInfo findModule(int module) {
        synchronized (modules) {
            return (ModuleInfo) modules.get(module);
        }
    }

    /**
     * @return the known modules, by number
     */
    public ImmutableList getModules() {
        synchronized (modules) {
            return ImmutableList.ofValues(modules);
        }
    }

    private void readInput() {
        InputStream input = connection.getInputStream();
        try {
            while (running) {
                int header = input.read();
                int count = input.read();
                if (header < 0 || count < 0) {
                    throw new IOException("End of OC32 input");
                }
                byte[] bytes = new byte[2 + count];
                bytes[0] = (byte) header;
                bytes[1] = (byte) count;
                int read = 0;
                while (read < count) {
                    int n = input.read(bytes, 2 + read, count - read);
                    if (n < 0) {
                        throw new IOException("End of OC32 input");
                    }
                    read += n;
                }
                int module = header - base;
                if (module < 0 || module >= MAX_MODULES) {
                    LOG.warning("Reply with an unknown header: " + header);
                    continue;
                }
                synchronized (modules) {
                    if (!modules.containsKey(module)) {
                        modules.put(module, new ModuleInfo(module));
                    }
                }
                handler.export(new Packet(module, bytes, 2));
            }
        } catch (IOException e) {
            if (running) {
                errorHandler.onIoError(e);
            }
        }
    }
}
