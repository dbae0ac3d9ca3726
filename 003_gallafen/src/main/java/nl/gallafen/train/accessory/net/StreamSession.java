/*
 * Handles one TCP client of a ProcessingServer. A dedicated thread reads messages from the socket
 * and passes each one to the server's processor, with this session as the reply channel. send
 * writes packets through a writer that is guarded by its own lock. At end of stream or on a read
 * error, the session removes itself from the server and closes. Reader and writer come from
 * subclass factories that run inside this constructor, before the subclass constructor body has
 * run.
 */
package nl.gallafen.train.accessory.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.function.Consumer;

import lombok.SneakyThrows;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.accessory.StreamReader;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.concurrent.Threads;

public abstract class StreamSession extends Connection implements MessageChannel {

    /**
     * SneakyThrows lets an IOException from getInputStream or getOutputStream escape the
     * constructor without being declared.
     */
    @SneakyThrows
    protected StreamSession(ProcessingServer p_owner, Socket p_client) {
        super(p_owner, p_client);
        processor = p_owner.getProcessor();
        reader = createReader(p_client.getInputStream());
        writer = createWriter(p_client.getOutputStream());
        thread = Threads.create(p_owner.getName() + " Client", this::runReadLoop);
    }

   @Override
   public void start() {
		thread.start();
	}

    @Override
    public void close() throws IOException {
        // The read thread is interrupted before the socket is closed, and the closed socket ends
        // its loop through isClosed.
        thread.interrupt();
        super.close();
    }

    private void onEndOfStream() {
        ((ProcessingServer)owner).removeConnection(this);
        try {
            close();
        } catch(IOException l_e) {
            l_e.printStackTrace();
        }
    }

    protected abstract StreamReader createReader(InputStream p_inputStream);

    protected abstract MessageSink createWriter(OutputStream p_outputStream);

    private void runReadLoop() {
        // read is called again and again on this thread, and each message it produces is
        // dispatched synchronously before reading continues.
        while (!isClosed()) {
            try {
                reader.read((Consumer<ByteData>) this::dispatch);
            } catch (EOFException l_e) {
                // End of stream and other I/O errors both end the session, but only the latter is
                // logged.
                onEndOfStream();
            } catch (IOException l_e) {
            	LOG.warning(l_e.getMessage());
                onEndOfStream();
            }
        }
    }

    @Override
    public final void send(ByteData p_packet) {
    	try {
			// Locking the writer means that packets sent from several threads, such as broadcasts
			// and replies, are written one after another.
			synchronized(writer) {
            	writer.write(p_packet);
			}
		} catch(IOException e) {
			LOG.warning(e.getMessage());
		}
    }

    protected final void dispatch(ByteData p_bytes) {
        processor.process(this, p_bytes);
    }

    @Override
    public final IndexRegistry getRegistry() {
        return layoutIndexes;
    }

    private final StreamReader reader;
    private final MessageSink writer;
    private final Thread thread;
    private final MessageProcessor processor;
    /**
     * Each connection has its own registry, so index counters are not shared between clients.
     */
    private final IndexRegistry layoutIndexes = new IndexRegistry();

}
