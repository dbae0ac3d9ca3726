package nl.gallafen.train.xml;

import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.parser.LayoutHandler;

import org.xml.sax.Attributes;

/**
 * Reads a list of action items ("items", or the element name its caller starts it with) with the
 * items parser of the train configuration reader; actions referred to by name come from the given
 * item cache.
 */
public final class ActionHandler extends ParserBridge<LayoutHandler> {

    public ActionHandler(ConfigContext context, BaseTypedFactory itemCache) {
        super(context, parserContext -> new LayoutHandler(parserContext, itemCache));
    }

    /**
     * Starts reading a list of action items under the given element name; the caller has made
     * this handler current.
     */
    public void startActions(String name, Attributes attrs) {
        open().startItems(name, attrs);
    }

    public ActionItems getActions() {
        return getParser().buildResult();
    }
}
