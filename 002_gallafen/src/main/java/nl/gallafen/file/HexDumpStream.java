package nl.gallafen.file;

import java.io.OutputStream;
import java.io.PrintStream;

import nl.gallafen.util.Codec;

/** An OutputStream that collects the written bytes as a space-separated hex dump
 * and prints the line on flush
 */
public final class HexDumpStream extends OutputStream {

	private final StringBuilder line;
	private final PrintStream out;

	
	public HexDumpStream(PrintStream out, int length) {
		this.out = out;
		// Room for length bytes written as two hex digits and one separator each.
		line = new StringBuilder(3 * length);
	}
	
	
	@Override
	public final void write(int b) {
		// Adds the separator only between bytes, so a line never starts with a space.
		if(line.length()>0) line.append(' ');
		appendHex(line, b&0xFF);
	}
	
	
	public void appendHex(StringBuilder b, int val) {
		Codec.appendHexBigEndian(line, val, 1);
	}
	
	@Override
	public void flush() {
		// Prints the collected line and starts a new one. Flushing with nothing written prints an
		// empty line.
		out.println(line);
		line.setLength(0);
	}

}
