package nl.gallafen.train.parser;

import lombok.SneakyThrows;

import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.util.ObjectStack;
import nl.gallafen.util.Stack;
import nl.gallafen.util.xml.BaseElementHandler;

import org.xml.sax.Attributes;

/**
 * Takes an element whose content is not read (while importing, the items of the document) with
 * all the elements nested in it. It keeps the names of the open elements and ends itself when the
 * element it was opened with is closed.
 */
public final class ConfigResult extends BaseElementHandler {

    private final Stack openTags;

    private String mainTag = "";

    public ConfigResult(final ParserContext context) {
        super(context);
        openTags = ObjectStack.empty();
    }

    @Override
    public String getElementName() {
        return mainTag;
    }

    @Override
    public void reset() {
        openTags.clear();
    }

    /**
     * Opens the element this handler takes; a new element always starts a fresh nesting.
     * @param name the name of the element
     * @param attributes the attributes of the element, not read
     */
    public void beginItem(final String name, final Attributes attributes) {
        mainTag = name;
        openTags.clear();
        openTags.push(name);
    }

    /**
     * The same as {@link #beginItem(String, Attributes)}, for a child element of a parser.
     * @param name the name of the element
     * @param attributes the attributes of the element, not read
     */
    public void beginElement(final String name, final Attributes attributes) {
        beginItem(name, attributes);
    }

    @Override
    public void startChild(final String name, final Attributes attributes) {
        openTags.push(name);
    }

    /**
     * Each end must close the element opened last; the end of the outermost element ends this
     * handler.
     */
    @Override
    @SneakyThrows
    public void endChild(final String name, final CharSequence text) {
        if (!name.equals(openTags.poll())) {
            throw XmlErrors.unexpectedTag(name);
        }
        if (openTags.isEmpty()) {
            end();
        }
    }
}
