package nl.gallafen.xml.parse;

import java.io.PrintWriter;
import java.io.Writer;

import nl.gallafen.util.ObjectStack;
import nl.gallafen.util.Stack;

/**
 * XML writer with configurable indenting.
 *
 * @see StringXmlWriter
 */
public final class IndentingXmlWriter extends AbstractXmlWriter {

    /** The prefered indents. */
    public static final int DEFAULT_INDENT = 2;

    /** The print writer. */
    private final PrintWriter out;

    /** Current indent count. */
    private int depth = 0;

    /** Default indent. */
    private final int indentSize;

    /** Whether to check the tag structure strictly and fail on misuse. */
    private final boolean indenting;

    /** The nested tags. */
    private final Stack openTags;

    /** Whether a start tag is still open for attributes. */
    private boolean tagOpen;

    /** Whether the next end tag goes on a new line. */
    private boolean afterTag;

    /**
     * Writing open string buffers.
     * @param writer The writer.
     * @param encoding The encoding value.
     */
    public IndentingXmlWriter( Writer writer, String encoding ) {
        this( writer, encoding, DEFAULT_INDENT, false );
    }

    /**
     * Writing open string buffers.
     * @param writer The writer.
     * @param charset The encoding charset to use for the XML file.
     * @param indentSize The number of spaces per nesting level.
     * @param indenting Whether to check the tag structure strictly.
     */
    public IndentingXmlWriter( Writer writer, String charset, int indentSize, boolean indenting ) {
        // Writes "<?xml version="1.0" encoding="...">" through attribute, with tagOpen set only so
        // beginAttribute accepts it.
        this.indentSize = indentSize;
        this.indenting = indenting;
        this.openTags = ObjectStack.empty();

        // header
        out = new PrintWriter( writer );
        out.print( "<?xml" );
        tagOpen = true;
        // Values are escaped like any attribute, e.g. a charset of "UTF-8" is written as
        // encoding="UTF-8".
        attribute( "version", "1.0" );
        if( charset != null )
            attribute( "encoding", charset );
        out.print( "?>" );
        tagOpen = false;
    }

    @Override
    protected final void writeChar( char c ) {
        out.append( c );
    }

    @Override
    protected final void writeRaw( CharSequence s ) {
        out.append( s );
    }

    private void indent( int extraCount ) {
        for( int i = 0; i < extraCount; ++i )
            writeChar( ' ' );
    }

    @Override
    public final void newline() {
        out.println();
        indent( depth );
    }

    @Override
    public XmlWriter textElement( String name, CharSequence content ) {
        // In lenient mode an open start tag is closed with '>' first; in strict mode it fails
        // instead.
        closeOpenTag();
        super.textElement( name, content );
        afterTag = true; // force newline later
        return this;
    }

    private void closeOpenTag() {
        if( tagOpen ) {
            if( indenting )
                fail( "Cannot open new tag when still in current tag: " + (String) openTags.peek() );
            writeChar( '>' );
            tagOpen = false;
        }
    }

    @Override
    public XmlWriter beginTag( String elementName ) {
        closeOpenTag();
        super.beginTag( elementName );

        // bookkeeping
        openTags.push( elementName );
        tagOpen = true;
        afterTag = true; // force newline later
        // depth counts spaces, not levels; with size 2 a third-level tag gets 6 spaces.
        depth += indentSize; // indent from here on
        return this;
    }

    @Override
    protected final void beginAttribute() {
        if( tagOpen == false )
            fail( "Cannot add attribute, because tag not open anymore" );
    }

    @Override
    public XmlWriter closeStartTag() {
        // In lenient mode the '>' is not written here; the next child, text or end tag closes it
        // instead.
        if( indenting ) {
            if( tagOpen ) {
                super.closeStartTag();
                tagOpen = false;
            }
            else
                fail( "Cannot stop tag, because tag not open" );
        }
        return this;
    }

    @Override
    public final XmlWriter closeEmptyTag() {
        if( openTags.isEmpty() )
            fail( "Cannot close tag, because no tags open" );
        if( indenting && !tagOpen )
            fail( "Cannot close tag, because tag not open" );

        // The popped name is not checked against anything, since the open tag is always the top of
        // the stack.
        String tagName = (String) openTags.pop();
        writeEndTag( tagName );
        return this;
    }

    @Override
    public XmlWriter endTag( String tagName ) {
        if( indenting && tagOpen )
            fail( "Cannot end tag, because tag still open" );
        if( openTags.isEmpty() )
            fail( "Cannot close tag, because no tags open" );

        String currentTagName = (String) openTags.pop();
        // The stack has already been popped, so a mismatch leaves the writer one level short.
        if( !currentTagName.equals( tagName ) )
            throw new IllegalArgumentException( "Cannot end tag '" + tagName + "' as tag '" + currentTagName + "' should be ended" );

        writeEndTag( tagName );
        return this;
    }

    private void writeEndTag( String tagName ) {
        // Depth drops before the newline so the end tag lines up with its start tag.
        depth -= indentSize; // closing tag, decrease afterwards to fit current indent
        // A start tag still open has no content, so it closes as an empty element instead.
        if( tagOpen ) {
            writeRaw( "/>" ); // closes the open tag
            tagOpen = false;
        }
        else {
            if( afterTag ) // discourage: <tag>text</tag>; encourage: <tag>\n...\n<subtag>text</subtag>\n</tag>
                newline();
            else
                afterTag = true; // force newline later (in case of subtags, in case of text its about the last element of text)
            writeRaw( "</" );
            writeRaw( tagName );
            writeChar( '>' );
        }
    }

    @Override
    protected final void beginContent() {
        if( tagOpen ) {
            if( indenting )
                fail( "Cannot add text/data, because tag still open" );
            writeChar( '>' );
            tagOpen = false;
        }
        // Text keeps the end tag on the same line, e.g. <a>1</a>.
        afterTag = false; // no newline in case we're in the middle of something
    }

    /**
     * Finish the XML file, flushes and closes the output.
     */
    public void close() {
        // Closing the PrintWriter also closes the Writer passed in.
        out.flush();
        out.close();
    }


    private static void fail( String s ) {
        throw new IllegalStateException( s );
    }
}
