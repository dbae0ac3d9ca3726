package nl.gallafen.train.xml;

import java.util.function.Function;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.parser.ConfigResult;
import nl.gallafen.train.parser.ConfigState;
import nl.gallafen.train.parser.ElementParser;
import nl.gallafen.train.parser.ParserContext;
import nl.gallafen.util.ObjectStack;
import nl.gallafen.util.Stack;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Reads one element with an element parser of the train configuration reader. The element's
 * events go to that parser and to the child parsers it pushes, on a handler stack of their own;
 * when the parser has read its element this handler ends, and its result is the parser's. The
 * parser reads into the layout of the configuration context.
 * @param <P> The type of the parser.
 */
public class ParserBridge<P extends ElementParser> extends ElementHandler implements ParserContext {

    /** The parser of the element. */
    private final P parser;

    /** The parsers reading the element and its open children; the top one gets the events. */
    private final Stack handlers;

    /** Takes the child elements that are not read, while the context offers nested handlers. */
    private final ConfigResult skipped;

    /**
     * Creates a handler reading through the parser the factory makes.
     * @param context The configuration context.
     * @param factory Makes the parser; it is given this handler as its parser context.
     */
    public ParserBridge(ConfigContext context, Function<ParserContext, P> factory) {
        super(context);
        this.handlers = ObjectStack.empty();
        this.skipped = new ConfigResult(this);
        this.parser = factory.apply(this);
    }

    /**
     * Gets the parser of the element.
     * @return The parser the factory made.
     */
    public P getParser() {
        return parser;
    }

    @Override
    public String elementName() {
        return parser.getElementName();
    }

    @Override
    public void reset() {
        handlers.clear();
    }

    @Override
    public void onStart(Attributes attrs) {
        super.onStart(attrs);
        pushHandler(parser);
        parser.begin(attrs);
    }

    /**
     * Makes the parser current for an element its caller begins itself, through a start method
     * of the parser that takes more than the attributes.
     * @return The parser, not yet begun.
     */
    protected P open() {
        handlers.clear();
        pushHandler(parser);
        return parser;
    }

    @Override
    public void onChildStart(String subElementName, Attributes attrs) {
        ((XmlHandler) handlers.peek()).startChild(subElementName, attrs);
    }

    @Override
    public void onChildText(String subElementName, CharSequence content) {
        ((XmlHandler) handlers.peek()).endChild(subElementName, content);
        // The parser popped itself: its element is read.
        if (handlers.isEmpty())
            end();
    }

    @Override
    public Object getResult() {
        return parser.getResult();
    }

    // Methods of ParserContext.

    @Override
    public void pushHandler(XmlHandler handler) {
        handlers.push(handler);
    }

    @Override
    public XmlHandler popHandler(XmlHandler handler) {
        if (handlers.peek() != handler)
            throw new IllegalStateException("Handler " + handler.getElementName() + " is not the current handler");
        handlers.pop();
        return (XmlHandler) handlers.peek();
    }

    @Override
    public TrainContext getDocument() {
        return getLayout();
    }

    @Override
    public ConfigState getState() {
        return context.getLoadMode().isNone() ? ConfigState.NONE : ConfigState.IMPORT;
    }

    @Override
    public ConfigResult getStatus() {
        return context.getHandlers() == null ? null : skipped;
    }

    /**
     * A controller type is accepted when the context accepts the bus type of the same name; a type
     * no bus type is named after is not.
     */
    @Override
    public boolean accepts(ControllerType controllerType) {
        for (BusType type : BusType.values()) {
            if (type.name().equals(controllerType.name()))
                return context.accepts(type);
        }
        return false;
    }
}
