package nl.gallafen.train.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ListFactory;
import nl.gallafen.common.bean.EcosObject;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.ResultCode2;

/**
 * Talks the ECoS text protocol over a connection. A command is one line
 * <tt>command(id, arguments...)</tt>; the station answers with a block that starts with
 * <tt>&lt;REPLY command(...)&gt;</tt>, has one line per object and ends with
 * <tt>&lt;END code (text)&gt;</tt>. Blocks starting with <tt>&lt;EVENT id&gt;</tt> come unasked and
 * are handed to the connection. One command is outstanding at a time.
 */
final class EcosRequesterImpl implements EcosRequester, Runnable {
	private static Logger log = Logger.getLogger(EcosRequesterImpl.class.getName());

	private static final long REPLY_TIMEOUT = 10000L;
	private static final String REPLY_PREFIX = "<REPLY ";
	private static final String EVENT_PREFIX = "<EVENT ";
	private static final String END_PREFIX = "<END ";

	private final EcosSyncConnection connection;
	private final Connection socket;
	private final ConnectionListener listener;

	private volatile Thread reader;

	/** held by the sender from its command until its reply */
	private final Object sending = new Object();

	/** the command waiting for its reply; guarded by this */
	private String pending;
	/** the reply to the pending command; guarded by this */
	private EcosResponse reply;

	EcosRequesterImpl(EcosSyncConnection connection, Connection socket, ConnectionListener listener) {
		this.connection = connection;
		this.socket = socket;
		this.listener = listener;
	}

	public void connect() throws IOException {
		if (socket.getInputStream() == null || socket.getOutputStream() == null) {
			throw new IOException("No connection to the ECoS");
		}
		Thread t = new Thread(this, "ECoS reader");
		t.setDaemon(true);
		reader = t;
		t.start();
	}

	public void disconnect() {
		Thread t = reader;
		reader = null;
		if (t != null) {
			t.interrupt();
		}
		synchronized (this) {
			notifyAll();
		}
	}

	public EcosResponse sendCommand(String command, int id, String... arguments) throws IOException {
		StringBuilder sb = new StringBuilder(command);
		sb.append('(').append(id);
		for (String argument : arguments) {
			sb.append(", ").append(argument);
		}
		sb.append(')');
		return send(sb.toString());
	}

	public EcosResponse sendCommand(String command, int id, List commandArgs) throws IOException {
		StringBuilder sb = new StringBuilder(command);
		sb.append('(').append(id);
		for (Iterator it = commandArgs.iterator(); it.hasNext(); ) {
			sb.append(", ").append(it.next());
		}
		sb.append(')');
		return send(sb.toString());
	}

	/**
	 * Sends one command at a time: waiting for a reply gives up the lock on this requester, so a
	 * second sender waits here until the first one has its reply.
	 */
	private EcosResponse send(String command) throws IOException {
		synchronized (sending) {
			return exchange(command);
		}
	}

	private synchronized EcosResponse exchange(String command) throws IOException {
		if (reader == null) {
			throw new IOException("Not connected to the ECoS");
		}
		if (log.isLoggable(Level.FINE)) {
			log.fine("Send: " + command);
		}
		reply = null;
		pending = command;
		OutputStream out = socket.getOutputStream();
		out.write((command + "\n").getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		long until = System.currentTimeMillis() + REPLY_TIMEOUT;
		try {
			long left;
			while (reply == null && reader != null && (left = until - System.currentTimeMillis()) > 0) {
				wait(left);
			}
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted while waiting for the ECoS to reply to " + command);
		}
		finally {
			pending = null;
		}
		EcosResponse result = reply;
		reply = null;
		return result;
	}

	/**
	 * Read blocks until disconnected or the input ends.
	 */
	public void run() {
		InputStream in = socket.getInputStream();
		List<EcosObject> objects = null;
		String header = null;
		try {
			String line;
			while (reader != null && (line = readLine(in)) != null) {
				if (line.startsWith(REPLY_PREFIX) || line.startsWith(EVENT_PREFIX)) {
					header = line.substring(1, line.length() - 1);
					objects = ListFactory.newList(4);
				}
				else if (header == null) {
					log.warning("Line outside a reply or event: " + line);
				}
				else if (line.startsWith(END_PREFIX)) {
					ResultCode2 status = Parsers.parseEndMessage(line);
					if (status == null) {
						status = ResultCode2.of(Parsers.NONE_VALUE, line);
					}
					deliver(header, objects, status);
					header = null;
					objects = null;
				}
				else {
					EcosObject object = Parsers.parseAccessory(line);
					if (object != null) {
						objects.add(object);
					}
				}
			}
		}
		catch (IOException e) {
			if (reader != null) {
				log.log(Level.WARNING, "Reading from the ECoS failed", e);
			}
		}
		reader = null;
		synchronized (this) {
			notifyAll();
		}
		if (log.isLoggable(Level.FINE)) {
			log.fine("ECoS reader stops, connected=" + listener.isConnected());
		}
	}

	private void deliver(String header, List<EcosObject> objects, ResultCode2 status) {
		boolean event = header.startsWith(EVENT_PREFIX.substring(1));
		String id = event ? header.substring(EVENT_PREFIX.length() - 1).trim() : commandId(header);
		EcosResponse response = new EcosResponse(event, header, id, objects, status);
		if (event) {
			connection.handleEvent(response);
		}
		else {
			synchronized (this) {
				if (pending == null || !pending.equals(header.substring(REPLY_PREFIX.length() - 1).trim())) {
					log.warning("Reply without command: " + header);
				}
				else {
					reply = response;
					notifyAll();
				}
			}
		}
	}

	/** The first argument of the command in a reply header, as in <tt>REPLY get(1, info)</tt>. */
	private static String commandId(String header) {
		int open = header.indexOf('(');
		if (open < 0) {
			return "";
		}
		int end = header.indexOf(',', open);
		if (end < 0) {
			end = header.indexOf(')', open);
		}
		return end < 0 ? header.substring(open + 1).trim() : header.substring(open + 1, end).trim();
	}

	/**
	 * @return the next line without its terminator; <code>null</code> at the end of the input
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream(80);
		int b;
		while ((b = in.read()) >= 0) {
			if (b == '\n') {
				return line.toString(StandardCharsets.ISO_8859_1.name());
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.size() > 0 ? line.toString(StandardCharsets.ISO_8859_1.name()) : null;
	}
}
