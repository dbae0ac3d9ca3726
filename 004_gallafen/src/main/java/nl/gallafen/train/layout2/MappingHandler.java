/*
 * Parses a mapping element into a Transition built from an accessory state, an active flag and a
 * list of output values. setElementClass must be called before readAttributes, because the state
 * is read against that class. Outputs come first from an optional output attribute, then from the
 * text of each output child in document order. So output="3" followed by <output>5</output> gives
 * outputs 3 and 5.
 */
package nl.gallafen.train.layout2;

import nl.gallafen.common.ObjectList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Transition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MappingHandler extends BaseElementParser
{
  /**
   * Type passed to readAccessoryState; reset() leaves it set.
   */
  private Class elementClass;

  private State mapping;
  private boolean active;
  private ObjectList outputs;
  private MappingState outputState = MappingState.NONE;

  public MappingHandler(ParserContext context)
  {
    super(context);
  }

  public String getTagName()
  {
    return "mapping";
  }

  public void reset()
  {
    mapping = null;
    active = true;
    outputs = null;
  }

  public void setElementClass(Class elementClass)
  {
    this.elementClass = elementClass;
  }

  @Override
  public void readAttributes(Attributes attrs) throws SAXException
  {
    String tag = getTagName();
    mapping = readAccessoryState(elementClass, tag, attrs);
    active = XmlAttributes.getBoolean(tag, attrs, "active", true);
    {
      outputs = ObjectList.create(2);
      int o = XmlAttributes.getInt(tag, attrs, "output", -1);
      // Negative values, including the -1 default for a missing attribute, add nothing.
      if (o >= 0)
        outputs.add(OutputValue.of(o));
    }
    outputState = MappingState.NONE;
  }

  public void startChild(String tag, Attributes attrs) throws SAXException
  {
    switch (outputState)
    {
      case OUTPUT:
        skipElement(tag);
        return;
      case NONE:
        if ("output".equals(tag))
        {
          outputState = MappingState.OUTPUT;
          return;
        }
        break;
    }
    skipElement(tag);
  }

  public void endElement(String tag, CharSequence text) throws SAXException
  {
    switch (outputState)
    {
      case NONE:
        finishSection(tag);
        return;
      case OUTPUT:
        // The value comes from the element's text when its end tag arrives, not from its
        // attributes.
        int o = XmlAttributes.parseInt(tag, text);
        outputs.add(OutputValue.of(o));
        outputState = MappingState.NONE;
        break;
    }
  }

  public Transition buildMapping()
  {
    return new Transition(mapping, active, outputs);
  }

  public Transition getMappingResult()
  {
    return buildMapping();
  }

  public Object getResult()
  {
    return getMappingResult();
  }
}
