/*
 * Collects the offset children of a feedback element into FeedbackOffsets, converting their front
 * and rear distances from the element's unit to the default unit. begin must run before any offset
 * is read, because parseOffset uses the converter that begin sets.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

public final class FeedbackParser extends ElementParser {
   private LengthUnit converter;
   /**
    * Offsets in document order; reset empties the list.
    */
   private final ObjectList offsets;

   public FeedbackParser(ParserContext context) {
      super(context);
      this.offsets = ObjectList.withCapacity(4);
   }

   @Override
   public String getElementName() {
      return "feedback";
   }

   @Override
   public void reset() {
      this.offsets.clear();
   }

   /**
    * count only presizes the list, and a missing count gives 0.
    */
   @Override
   public void begin(Attributes attributes) {
      String localName = this.getElementName();
      int count = AttributeReader.readInt(localName, attributes, "count", 0);
      this.offsets.resetCapacity(count);
      this.converter = parseDistanceUnit(localName, attributes);
   }

   @Override
   public void startChild(String localName, Attributes attributes) {
      if ("offset".equals(localName)) {
         FeedbackOffset offset = this.parseOffset(localName, attributes);
         this.offsets.add(offset);
      } else {
         this.skipChild(localName);
      }

   }

   /**
    * A missing front or rear counts as 0 before conversion, and a missing type becomes OTHER.
    */
   private FeedbackOffset parseOffset(String localName, Attributes attributes) {
      FeedbackType type = AttributeReader.readEnum(localName, attributes, "type", FeedbackType.OTHER);
      float front = this.converter.toDefault(AttributeReader.readFloat(localName, attributes, "front", 0.0F));
      float rear = this.converter.toDefault(AttributeReader.readFloat(localName, attributes, "rear", 0.0F));
      return FeedbackOffset.of(type, front, rear);
   }

   @Override
   public void endChild(String localName, CharSequence characters) {
      // The end of an offset child, read at its start, leaves the parser on the feedback element.
      if (!"offset".equals(localName)) {
         this.skipText(localName);
      }
   }

   /**
    * Builds a new FeedbackOffsets from the offsets read so far.
    */
   public FeedbackOffsets getFeedback() {
      return FeedbackOffsets.of(this.offsets.toList());
   }

   public FeedbackOffsets getResult() {
      return this.getFeedback();
   }

   @Override
   public Object getResultValue() {
      return this.getResult();
   }
}
