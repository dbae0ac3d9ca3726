/*
 * Mutable holder for one element while it is being parsed. It keeps the name, the flat name/value
 * attribute array and a link to the enclosing builder, collects finished child nodes, and turns
 * all of it into an immutable XmlNode once the element ends.
 */
package nl.gallafen.common.geom;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListBuilder;

final class XmlElementBuilder {

    private final XmlElementBuilder parent;
    private final String name;
    private final String[] attributes;
    private String text;    
    private ListBuilder children;
    
    public XmlElementBuilder(XmlElementBuilder parent, String name, String... attributes) {
        this.parent = parent;
        this.name = name;
        this.attributes = attributes;
    }
    
    public XmlElementBuilder getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    public void addChild(XmlNode child) {
        // The child list is created on the first child, starting with room for 8.
        if(children == null) {
            children = ListBuilder.withCapacity(8);
        }
        children.add(child);
    }

    public XmlNode build() {
        return new XmlNode(name, attributes, text, ImmutableList.copyOfBuilder(children));
    }
}
