/*
 * Sends commands to an NCE command station over the BusBase link and parses the reply. Each
 * sendCommand overload checks that the number of bytes it would send matches the command's
 * parameter count, and throws before writing anything on a mismatch. It then writes the opcode and
 * parameters, flushes, reads the expected reply bytes and parses them into an NceReply. Every
 * overload is synchronized on the transceiver, so a request and its reply cannot interleave with
 * another thread's.
 */
package nl.gallafen.train.nce.command;

import java.util.logging.Logger;

import nl.gallafen.train.control.BusBase;
import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;

/**
 * Communicates with the NCE command station.
 */
public final class NceTransceiver extends BusBase {
	private static final Logger LOG = Logger.getLogger(NceTransceiver.class.getName());
	private final NceListener listener;
	private final boolean usingDirect;
	
	public NceTransceiver(final Connection connection, final BusConfig config, final NceListener listener) {
		super("NCE", connection, config, 16, 256);
		this.listener = listener;
		usingDirect = false;
	}
	
	@Override public synchronized void open() {
		super.open();
	}

	public synchronized NceReply sendCommand(final NceCommand command) {
		if(command.getParameterCount() != 0)
			throw new IllegalArgumentException("Input does not match opocde");
		
		sendOpcode(command.getOpcode());
		return(sendRequest(command));
	}
	
	public synchronized NceReply sendCommand(final NceCommand command, final int p1) {
		if(command.getParameterCount() != 1)
			throw new IllegalArgumentException("Input does not match opocde");		
		
		writeCommand(command.getOpcode(), p1);
		return(sendRequest(command));
	}
	
	public synchronized NceReply sendCommand(final NceCommand command, final int... params) {
		if(command.getParameterCount() != params.length)
			throw new IllegalArgumentException("Input does not match opocde");		
		
		writeCommand(command.getOpcode(), params);
		return(sendRequest(command));
	}
	
	public synchronized NceReply sendCommand(final NceCommand command, 
			final int p1, final int... params) {
		// p1 counts as two bytes, so POM_LOC with an address and three values must declare 5
		// parameters.
		if(command.getParameterCount() != 2 + params.length)
			throw new IllegalArgumentException("Input does not match opocde");
		
		writeHeader(command, p1);
		for(int p: params) write(p);
		endCommand();
		return(sendRequest(command));
	}
	
	/**
	 * Java picks this fixed-arity overload over the varargs ones for three ints. The count is 3
	 * because p1 takes two bytes.
	 */
	public synchronized NceReply sendCommand(final NceCommand command, final int p1, final int p2) {
		if(command.getParameterCount() != 3)
			throw new IllegalArgumentException("Input does not match opocde");
		
		writeHeader(command, p1);
		write(p2);
		endCommand();
		return(sendRequest(command));
	}
	
	public synchronized NceReply sendCommand(final NceCommand command, final int p1, 
			final int p2, final int p3) {
		if(command.getParameterCount() != 4)
			throw new IllegalArgumentException("Input does not match opocde");
		
		writeHeader(command, p1);
		write(p2);
		write(p3);
		endCommand();
		return(sendRequest(command));
	}
	
	private void writeHeader(final NceCommand command, final int p1) {
		beginCommand();
		write(command.getOpcode());
		// p1 is sent high byte first, so 0xC4D2 goes out as 0xC4 then 0xD2.
		write(p1 >> 8);
		write(p1 & 0xFF);
	}
	
	private NceReply sendRequest(final NceCommand command) {
		// Flushes before reading so the command reaches the station before the reply is awaited.
		flush();
		return(receiveReply(command.getReplyCount(), command.getDataLength()));
	}

	/**
	 * version is the command's reply count. With no data length all replies are read. Otherwise
	 * the data bytes are read first, then the remaining replies, so a count of 2 with 3 data bytes
	 * reads 3 bytes and then 1 reply.
	 */
	private NceReply receiveReply(int version, int expected) {
		if(expected == 0) readReplies(version);
		else {
			readResponseChunk(expected);
			if(version > 1) readReplies(version - 1);
		}

		return((NceReply) parseReply(NceReply::fromBytes));
	}
	
	private int readResponseChunk(int bytes) {
		return bytes == 0? readAvailable(): readExact(bytes);
	}
}
