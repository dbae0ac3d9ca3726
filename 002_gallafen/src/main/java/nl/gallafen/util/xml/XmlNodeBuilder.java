/*
 * Gathers one element while it is being parsed: its name and attributes, a link to the enclosing
 * element's builder, its text, and the children added as they complete. build() turns them into an
 * XmlNode, and the parent link lets a caller step back to the enclosing element. The child list is
 * created only when the first child arrives, so a childless element gets ImmutableList.empty().
 */
package nl.gallafen.util.xml;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

final class XmlNodeBuilder {

    private final String name;

    private final String[] attributes;

    private ObjectList children;

    private final XmlNodeBuilder parent;

    private String text;

    public XmlNodeBuilder(XmlNodeBuilder parent, String name, String[] attributes) {
        this.parent = parent;
        this.name = name;
        this.attributes = attributes;
    }

    public XmlNodeBuilder getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addChild(XmlNode child) {
        // The list is created lazily, so elements without children allocate no list.
        if (children == null) {
            children = ObjectList.create();
        }
        children.add(child);
    }

    private ImmutableList buildChildren() {
        return children != null ? children.toList() : ImmutableList.empty();
    }

    public XmlNode build() {
        return new XmlNode(name, attributes, text, buildChildren());
    }

}
