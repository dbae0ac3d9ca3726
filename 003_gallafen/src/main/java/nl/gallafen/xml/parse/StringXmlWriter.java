package nl.gallafen.xml.parse;

/**
 * Writer into an in-memory buffer with no indenting and no structure checks.
 */
public final class StringXmlWriter extends AbstractXmlWriter {

    /** The contents. */
    private final StringBuilder buf;

    /**
     * Creates a writer with a new buffer.
     * @param size The initial buffer size.
     */
    public StringXmlWriter( int size ) {
        this( new StringBuilder( size ) );
    }

    /**
     * Appending to the given buffer.
     * @param buffer The buffer to append to.
     */
    public StringXmlWriter( StringBuilder buffer ) {
        // The buffer is appended to, so its existing text stays in front of the XML.
        this.buf = buffer;
    }

    @Override
    protected void writeChar( char c ) {
        buf.append( c );
    }

    @Override
    protected void writeRaw( CharSequence s ) {
        buf.append( s );
    }

    @Override
    protected void newline() {
        // nothing to do, just append
    }

    @Override
    protected void beginContent() {
        // content is just written, no assertions
    }

    @Override
    protected void beginAttribute() {
        // attribute is just written, no assertions
    }

    @Override
    public String toString() {
        return buf.toString();
    }
}
