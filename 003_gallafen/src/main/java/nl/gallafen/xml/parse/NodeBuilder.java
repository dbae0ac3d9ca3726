/*
 * Mutable holder for one element while XmlTreeParser is inside it. It keeps the parent link so the
 * parser can climb back up, collects finished child nodes, and build freezes name, attributes,
 * text and children into an XmlNode.
 */
package nl.gallafen.xml.parse;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

final class NodeBuilder {
    private final NodeBuilder parent;
    private final String name;
    private final String[] attributes;
    private String text;
    private ObjectList children;	
    
    public NodeBuilder(NodeBuilder parent, String name, String[] attributes) {
        this.parent = parent;
        this.name = name;
        this.attributes = attributes;
    }
 
    public NodeBuilder getParent() {
        return parent;
    }
    
    public String getName() {
        return name;
    }
 
    public void setText(String text) {
        this.text = text;
    }
 
    public void addChild(XmlNode child) {
        // The child list is created only on the first child; a childless element builds with
        // ImmutableList.empty() instead.
        if (children == null) {
            children = ObjectList.empty();
        }
        children.add(child);
    }
 
    private ImmutableList buildChildren() {
        return children != null ? children.toImmutable() : ImmutableList.empty();
    }
 
    public XmlNode build() {
        return new XmlNode(name, attributes, text, buildChildren());
    }
}
