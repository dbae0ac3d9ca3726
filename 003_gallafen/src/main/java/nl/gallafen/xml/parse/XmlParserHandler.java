package nl.gallafen.xml.parse;

import java.util.Map;

import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectStack;
import nl.gallafen.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that routes events to a stack of element handlers; only the top handler receives
 * events.
 */
public class XmlParserHandler extends DefaultHandler implements ElementStack {

    /** The tag stack. */
    private final Stack stack;

    /** The element map. */
    private final Map handlers;

    /** The current element handler. */
    private XmlElementHandler handler;

    /** The last found tag contents; buffered for performance. */
    private final StringBuilder content;

    /**
     * Default constructor.
     */
    public XmlParserHandler() {
        stack = ObjectStack.empty();
        handlers = MapFactory.newHashMap();
        content = new StringBuilder( 128 );
    }

    /** Pushes the current handler onto the stack and switches to the given one.
     * @param newHandler The new handler to set.
     */
    @Override
    public void pushHandler( XmlElementHandler newHandler ) {
        // A null current handler is not pushed, so popping back from the outermost handler leaves
        // none current.
        if( handler != null )
            stack.push( handler );
        handler = newHandler;
    }

    /** Pops the previous handler from the stack and makes it current.
     * @param expected The handler that is left.
     * @return The popped handler (possibly <code>null</code>).
     */
    @Override
    public XmlElementHandler popHandler( XmlElementHandler expected ) {
        // The expected handler is not compared with the current one; the pop happens regardless.
        handler = stack.isEmpty() ? null : (XmlElementHandler) stack.pop();
        return handler;
    }

    /** Finds the handler for the given tag.
     * @param tagName The name of the tag to find.
     * @return The handler for the tag, or <code>null</code> if not found.
     */
    @Override
    public XmlElementHandler findHandler( String tagName ) {
        return (XmlElementHandler) this.handlers.get( tagName );
    }

    /**
     * Registers an element hander.
     * @param handler The handler; must return a name.
     */
    public void register( XmlElementHandler handler ) {
        registerHandler( handler.getTagName(), handler );
    }

    /** Registers an element hander.
     * @param name The name of the tag to run it for.
     * @param handler The handler.
     */
    @Override
    public void registerHandler( String name, XmlElementHandler handler ) {
        // A second registration under the same name replaces the first.
        this.handlers.put( name, handler );
    }

    @Override
    public void startDocument() {
        handler = null;
        stack.clear();
    }

    @Override
    public final void startElement( String uri, String localName, String qName, Attributes attributes ) {
        // Text is reset on every start tag, so mixed content keeps only the text after the last
        // start tag.
        content.setLength( 0 ); // new text flow
        // Once a handler is active, every nested tag goes to it, even ones registered under their
        // own name.
        if( handler != null ) // in a handler?
            handler.onChildStart( qName, attributes ); // the current handler deals with the subtag
        else {
            XmlElementHandler newHandler = findHandler( qName );
            if( newHandler != null ) { // ok, new handler recognized
                pushHandler( newHandler ); // handler is set before initialization (for recursion)
                newHandler.onStart( attributes ); // handler performs initialization
            }
            else
                onUnknownStart( qName, attributes );
        }
    }

    /**
     * Handler for unknown tag definitions.
     * @param qName The name of the triggering element.
     * @param attributes The SAX attributes.
     */
    protected void onUnknownStart( String qName, Attributes attributes ) {
        // do nothing
    }

    @Override
    public final void endElement( String uri, String localName, String qName ) {
        // The end tag is only reported as text; ending the handler is left to the handler itself.
        if( handler != null )
            handler.onChildText( qName, content );
    }

    @Override
    public final void characters( char[] ch, int start, int length ) {
        // SAX may split one text run over several calls, so the pieces are appended.
        content.append( ch, start, length );
    }
}
