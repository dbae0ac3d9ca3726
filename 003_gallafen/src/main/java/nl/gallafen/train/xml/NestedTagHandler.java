/*
 * Checks that tags nested under a main tag are balanced, using a stack of open tag names, and
 * yields no result. onStart pushes the main tag, each child start pushes its name, and each
 * closing text pops the top, which must match. When the stack is empty the handler ends. begin
 * clears the stack, and openTag clears it and seeds it with one name.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import nl.gallafen.util.ObjectStack;
import nl.gallafen.util.Stack;
import nl.gallafen.xml.parse.AbstractElementHandler;
import nl.gallafen.xml.parse.ElementStack;
import nl.gallafen.xml.parse.XmlExceptions;

public final class NestedTagHandler extends AbstractElementHandler {

    private String mainTag;
    private final Stack tagStack;

    public NestedTagHandler(final ElementStack parentStack) {
        this("", parentStack);
    }

    public NestedTagHandler(final String mainTag, final ElementStack parentStack) {
        super(parentStack);
        this.mainTag = mainTag;
        tagStack = ObjectStack.empty();
    }

    @Override
    public String elementName() {
        return mainTag;
    }

    public boolean isNoTagName() {
        // An empty main tag makes onStart throw, as with the one-argument constructor.
        return mainTag.length() == 0;
    }

    @Override
    public void begin() {
        tagStack.clear();
    }

    public void openTag(final String name, final Attributes attributes) {
        tagStack.clear();
        tagStack.push(name);
    }

    @Override
    @SneakyThrows
    public void onStart(final Attributes attributes) {
        // The base start runs before the main tag is checked.
        super.onStart(attributes);
        if (isNoTagName()) {
            throw new SAXException("No main tag specified");
        }
        tagStack.push(mainTag);
    }

    @Override
    public void onChildStart(final String name, final Attributes attributes) {
        tagStack.push(name);
    }

    @Override
    @SneakyThrows
    public void onChildText(final String name, final CharSequence characters) {
        // A closing name that differs from the most recent open tag raises noRequiredTag. Example:
        // main "route" with child "a" gives the stack [route, a]; text for a pops a, text for
        // route pops route, and the stack is empty, so end() runs.
        if (!name.equals(tagStack.poll())) {
            throw XmlExceptions.noRequiredTag(name);
        }
        if (tagStack.isEmpty()) {
            end();
        }
    }

    @Override
    public Object getResult() {
        return null;
    }
}
