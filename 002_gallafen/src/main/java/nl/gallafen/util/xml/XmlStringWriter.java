package nl.gallafen.util.xml;

import java.util.ArrayDeque;
import java.util.Deque;

// XmlWriter that builds the markup in memory; toString gives the text written so far.
public final class XmlStringWriter implements XmlWriter {

    private final StringBuilder buffer;

    private final Deque<String> elements = new ArrayDeque<>();

    // True while a start tag is open for attributes.
    private boolean startTagOpen;

    public XmlStringWriter(int initialSize) {
        this.buffer = new StringBuilder(initialSize);
    }

    @Override
    public XmlWriter openTag(String name) {
        closeStartTag();
        buffer.append('<').append(name).append('>');
        return this;
    }

    @Override
    public XmlWriter startTag(String name) {
        closeStartTag();
        buffer.append('<').append(name);
        startTagOpen = true;
        return this;
    }

    @Override
    public XmlWriter attribute(String name, Object value) {
        if (!startTagOpen) {
            throw new IllegalStateException("No open start tag for attribute " + name);
        }
        buffer.append(' ').append(name).append("=\"");
        escape(String.valueOf(value), true);
        buffer.append('"');
        return this;
    }

    @Override
    public XmlWriter endStartTag() {
        closeStartTag();
        return this;
    }

    @Override
    public XmlWriter endEmptyTag() {
        if (startTagOpen) {
            buffer.append("/>");
            startTagOpen = false;
        }
        return this;
    }

    @Override
    public XmlWriter emptyTag(String name) {
        closeStartTag();
        buffer.append('<').append(name).append("/>");
        return this;
    }

    @Override
    public XmlWriter closeTag(String name) {
        closeStartTag();
        buffer.append("</").append(name).append('>');
        return this;
    }

    @Override
    public XmlWriter element(String name, Object value) {
        openTag(name);
        text(value);
        return closeTag(name);
    }

    @Override
    public XmlWriter text(Object value) {
        closeStartTag();
        escape(String.valueOf(value), false);
        return this;
    }

    @Override
    public XmlWriter startElement(String name) {
        startTag(name);
        elements.push(name);
        return this;
    }

    @Override
    public XmlWriter writeAttribute(String name, Object value) {
        return attribute(name, value);
    }

    @Override
    public XmlWriter endElement() {
        String name = elements.pop();
        if (startTagOpen) {
            return endEmptyTag();
        }
        return closeTag(name);
    }

    @Override
    public String toString() {
        return buffer.toString();
    }

    private void closeStartTag() {
        if (startTagOpen) {
            buffer.append('>');
            startTagOpen = false;
        }
    }

    private void escape(String text, boolean inAttribute) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    buffer.append("&amp;");
                    break;
                case '<':
                    buffer.append("&lt;");
                    break;
                case '>':
                    buffer.append("&gt;");
                    break;
                case '"':
                    buffer.append(inAttribute ? "&quot;" : "\"");
                    break;
                default:
                    buffer.append(c);
                    break;
            }
        }
    }

}
