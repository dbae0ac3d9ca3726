package nl.gallafen.xml.parse;

import lombok.SneakyThrows;

import org.xml.sax.Attributes;

/**
 * Base element handler that finds its tag name from elementName and reports its end to the handler
 * that was current before it.
 */
public abstract class AbstractElementHandler implements XmlElementHandler {

    /** The handler registry. */
    protected final ElementStack registry;


    /**
     * Using the stack-registry provided by a SAX-handler.
     * @param registry The handler registry.
     */
    public AbstractElementHandler( ElementStack registry ) {
        this.registry = registry;
    }

    @Override
    public String getTagName() {
        return elementName(); // default
    }

    @Override
    public void onStart( Attributes attrs ) {
        begin();
    }

    /**
     * Throws exception if tag not allowed.
     * @param subName The tag name of the (wrong) subelement.
     * @throws SAXException Always.
     */
    @SneakyThrows
    protected void rejectSubtag( String subName ) {
        throw XmlExceptions.noSubtagAllowed( elementName(), subName );
    }

    /**
     * Ends element if matches the specified sub name.
     * @param subName The subelement name.
     */
    protected void endIfMatches( String subName ) {
        if( elementName().equals( subName ) )
            end();
    }

    /**
     * Replaces the current handler.
     * @param handler The handler to set.
     * @param attrs The attributes of the start tag.
     */
    protected void enterChild( XmlElementHandler handler, Attributes attrs ) {
        // Pushed before onStart, so the child is current while it initialises and can push its own
        // children.
        registry.pushHandler( handler );
        handler.onStart( attrs );
    }

    /**
     * Finish the handler.
     */
    public final void end() {
        // The parent becomes current again before it is told, so onChildEnd may push another
        // handler.
        XmlElementHandler parent = registry.popHandler( this );
        if( parent != null )
            parent.onChildEnd( this );
    }

    @Override
    public void onChildEnd( XmlElementHandler child ) {
        child.begin();
    }
}
