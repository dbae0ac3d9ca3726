/*
 * An OutputStream that renders each written byte as hex into a line buffer, separated by spaces.
 * flush prints the line and empties it.
 */
package nl.gallafen.io;

import java.io.OutputStream;
import java.io.PrintStream;

import nl.gallafen.util.Codecs;

public final class HexDumpStream extends OutputStream {

    private final StringBuilder buffer;
    private final PrintStream out;

    public HexDumpStream(PrintStream out, int width) {
        this.out = out;
        // The width only presizes the builder. Lines are not wrapped.
        this.buffer = new StringBuilder(width * 3);
    }

    public final void write(int hex) {
        if (buffer.length() > 0)  {
            buffer.append(' ');
        }
        // Only the low eight bits are kept, so -1 and 255 print the same.
        appendHex(buffer, hex & 0xFF);
    }

    public void appendHex(StringBuilder sb, int value) {
        Codecs.appendHexLong(sb, (long) value,  1);
    }

    public void flush() {
        out.println(buffer);
        buffer.setLength(0);
    }
}
