/*
 * Parses a feedbacks element into a Feedbacks value. readAttributes sizes the list from count and
 * reads the section's length unit. Each feedback child is resolved to a Sensor by name, and its
 * position is converted to the default unit before being appended as a FeedbackEntry. The FEEDBACK
 * state makes the handler skip anything nested inside a feedback child, and the closing tag seen
 * in NONE ends the section.
 */
package nl.gallafen.train.layout2;

import java.util.List;

import nl.gallafen.common.ObjectList;
import nl.gallafen.common.geom.XmlAttributes;
import nl.gallafen.common.geom.XmlErrors;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.Sensor;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class FeedbacksHandler extends BaseElementParser
{
  private List feedbacks;
  /**
   * Section-wide unit, used when a feedback child gives none of its own.
   */
  private LengthUnit feedbackSet;

  private FeedbackState2 state = FeedbackState2.NONE;

  public FeedbacksHandler(ParserContext context)
  {
    super(context);
  }

  public String getTagName()
  {
    return "feedbacks";
  }

  public void reset()
  {
    feedbacks = null;
    feedbackSet = LengthUnit.DEFAULT;
  }

  @Override
  public void readAttributes(Attributes attrs) throws SAXException
  {
    String tag = getTagName();
    int count = XmlAttributes.getInt(tag, attrs, "count", 0);
    feedbacks = ObjectList.create(count);
    feedbackSet = readLengthUnit(tag, attrs);
    state = FeedbackState2.NONE;
  }

  public void startChild(String tag, Attributes attrs) throws SAXException
  {
    switch (state)
    {
      case FEEDBACK:
        skipElement(tag);
        return;

      case NONE:
        if ("feedback".equals(tag))
        {
          state = FeedbackState2.FEEDBACK;

          // A name that resolves to no sensor throws an invalid-attribute error instead of being
          // skipped.
          String name = XmlAttributes.getRequiredString(tag, attrs, "name");
          Sensor feedback = findFeedback(name);
          if (feedback == null)
            throw XmlErrors.invalidAttribute(tag, "name", name);
          // The child's own unit wins over feedbackSet, and position defaults to
          // FeedbackEntry.defaultPosition before conversion.
          LengthUnit unit = readLengthUnit(tag, attrs, feedbackSet);
          float pos = XmlAttributes.getFloat(tag, attrs, "position", FeedbackEntry.defaultPosition);
          pos = unit.toDefaultUnit(pos);
          feedbacks.add(FeedbackEntry.at(feedback, pos));
        }
        else
          skipElement(tag);
        break;
    }
  }

  public void endElement(String tag, CharSequence text) throws LicenseException
  {
    switch (state)
    {
      case FEEDBACK:
        state = FeedbackState2.NONE;
        break;

      case NONE:
        finishSection(tag);
        return;
    }
  }

  public Feedbacks buildFeedbacks()
  {
    return Feedbacks.of(feedbacks);
  }

  public Feedbacks getFeedbackResult()
  {
    return buildFeedbacks();
  }

  public Object getResult()
  {
    return getFeedbackResult();
  }
}
