/*
 * Gathers the text of each "protocol" child of a "protocols" element into a list of Protocol
 * values. startChild passes any other child name through. endChild parses each finished "protocol"
 * text with AttributeReader.parseEnum and appends it, and it hands the end of the "protocols"
 * element itself on with passEnd. getResult returns the list through toList, and reset empties it
 * between uses.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.control.Protocol;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlHandler;

import org.xml.sax.Attributes;

/**
 * Collects "protocol" text values parsed as Protocol.
 */
public final class ProtocolsHandler
    extends ElementParser {

  /**
   * Starts with room for four entries and is resized from the "count" attribute in beginChild;
   * only reset clears it.
   */
  private final ObjectList protocols = ObjectList.withCapacity(4);

  public ProtocolsHandler(ParserContext context) {
    super(context);
  }

  @Override
  public String getElementName() {
    return "protocols";
  }

  @Override
  public void reset() {
    this.protocols.clear();
  }

  @Override
  protected void beginChild(XmlHandler child, Attributes attributes) {
    final var elementName = getElementName();
    // A missing "count" attribute reads as 0.
    final var count = AttributeReader.readInt(elementName, attributes, "count", 0);
    this.protocols.resetCapacity(count);
  }

  @Override
  public void startChild(String qName, Attributes attributes) {
    if (!"protocol".equals(qName)) {
      passThrough(qName);
    }
  }

  @Override
  public void endChild(String qName, CharSequence text) {
    if (getElementName().equals(qName)) {
      passEnd(qName);
    } else if ("protocol".equals(qName)) {
      // The element name is passed along with the text, so parseEnum can refer to the "protocol"
      // element if the text is not a valid constant.
      final var p = AttributeReader.parseEnum(Protocol.class, qName, text);
      this.protocols.add(p);
    }
  }

  public ImmutableList getProtocols() {
    return this.protocols.toList();
  }

  public ImmutableList getProtocolsResult() {
    return getProtocols();
  }

  @Override
  public Object getResult() {
    return getProtocolsResult();
  }

}
