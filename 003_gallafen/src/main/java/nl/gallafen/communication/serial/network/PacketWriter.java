/*
 * Sends packets from a queue on a dedicated high-priority thread, so callers of send never block
 * on the socket. Each packet goes out as a 4-byte big-endian length, the packet bytes, then a
 * flush; a write failure calls the supplied Closeable.
 */
package nl.gallafen.communication.serial.network;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;

import nl.gallafen.util.LockedQueue;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

public final class PacketWriter {

	private final OutputStream output;
	private final BlockingQueue queue;
	private final Thread thread;
	private final Closeable closeable;
	private volatile boolean running;

	public PacketWriter(OutputStream output, Closeable closeable) {
		this(output, 4096, closeable);
	}

	public PacketWriter(OutputStream output, int bufferSize, Closeable closeable) {
		this.output = new BufferedOutputStream(output, bufferSize);
		this.queue = new LockedQueue();
		this.thread = Threads.create("Serial packet writer", Priority.HIGH, this::writeLoop);
		this.closeable = closeable;
}

	public void start() {
		this.thread.start();
	}

	private boolean isRunning() {
		return this.running;
	}

	public void stop() {
		this.running = true;
		this.thread.interrupt();
		// Packets still queued are discarded, and send ignores new ones from now on.
		this.queue.clear();
	}

	public void send(Packet packet) {
		if (!isRunning()) {
			this.queue.offer(packet);
		}
	}

	private void writeLoop() {
		while (!isRunning()) {
			try {
				// Blocks if the queue is empty
				Packet packet = (Packet) this.queue.take();
				writePacket(packet);
			} catch (InterruptedException ex) {
				// The loop then rechecks running; stop sets it before interrupting, so the thread
				// exits.
				Thread.currentThread().interrupt();
			}
		}
	}

	private void writePacket(Packet packet) {
		try {
			// OutputStream.write keeps only the low 8 bits, so the four calls below emit the
			// length most significant byte first: 258 goes out as 00 00 01 02.
			int len = packet.getSize();

			// Write the packet length as a 4-byte big-endian integer
			this.output.write(len >>> 24);
			this.output.write(len >>> 16);
			this.output.write(len >>> 8);
			this.output.write(len);

			packet.writeTo(this.output);
			this.output.flush();
		} catch (IOException ex) {
			try {
				// ClientConnection passes its close method, which in turn stops this writer.
				this.closeable.close();
			} catch (IOException ex1) {
				ex1.printStackTrace();
			}
		}
	}
}
