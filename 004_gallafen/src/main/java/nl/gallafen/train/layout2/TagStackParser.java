package nl.gallafen.train.layout2;

import java.util.ArrayDeque;
import java.util.Deque;

import nl.gallafen.common.geom.XmlBaseHandler;
import nl.gallafen.common.geom.XmlErrors;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads over an element that no parser takes, with everything nested in it: it keeps the names of
 * the open tags and ends itself when the outermost one closes.
 */
public final class TagStackParser extends XmlBaseHandler {

  private final Deque<String> tags = new ArrayDeque<String>();
  private String mainTag = "";

  public TagStackParser(ParserContext context) {
    super(context);
  }

  @Override
  public String getTagName() {
    return mainTag;
  }

  @Override
  public void reset() {
    tags.clear();
  }

  /**
   * Starts reading over the given element; an earlier, unfinished nesting is dropped.
   */
  public void pushTag(String name, Attributes attributes) {
    tags.clear();
    mainTag = name;
    tags.push(name);
  }

  @Override
  public void startElement(String name, Attributes attributes) throws SAXException {
    // Started without pushTag, the first element is the one read over.
    if (tags.isEmpty()) {
      mainTag = name;
    }
    tags.push(name);
  }

  @Override
  public void endElement(String name, CharSequence text) throws SAXException {
    // Each end tag must close the most recently opened one.
    String open = tags.poll();
    if (!name.equals(open)) {
      throw XmlErrors.unexpectedTag(open);
    }
    if (tags.isEmpty()) {
      completeSection();
    }
  }

  /**
   * The name of the element read over.
   */
  @Override
  public Object getResult() {
    return mainTag;
  }
}
