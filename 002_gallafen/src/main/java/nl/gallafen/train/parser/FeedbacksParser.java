/*
 * Reads the feedback children of a feedbacks element into a SpanList, each pairing a rail item
 * from the context's feedback manager with a scaled position. A two-value state tracks whether a
 * feedback child is open, so its nested elements are skipped and its end returns the parser to
 * NONE.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.model.PositionedRef;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.LengthUnit;
import nl.gallafen.util.xml.AttributeReader;

import org.xml.sax.Attributes;

public final class FeedbacksParser extends ElementParser {
   private final ObjectList entries = ObjectList.create();
   private LengthUnit scale;
   /**
    * NONE between children, FEEDBACK while one is open.
    */
   private FeedbacksState state;

   public FeedbacksParser(ParserContext context) {
      super(context);
      this.state = FeedbacksState.NONE;
   }

   @Override
   public String getElementName() {
      return "feedbacks";
   }

   /**
    * Restores the default unit; begin then replaces it with the element's length unit.
    */
   @Override
   public void reset() {
      this.entries.clear();
      this.scale = LengthUnit.defaultUnit;
   }

   @Override
   public void begin(Attributes attributes) {
      String localName = this.getElementName();
      int count = AttributeReader.readInt(localName, attributes, "count", 0);
      this.entries.resetCapacity(count);
      this.scale = readLengthUnit(localName, attributes);
      this.state = FeedbacksState.NONE;
   }

   @Override
   public void startChild(String localName, Attributes attributes) {
      switch(this.state) {
      case NONE:
         if ("feedback".equals(localName)) {
            this.state = FeedbacksState.FEEDBACK;
            // resolveRequired looks the item up in the feedback manager. The position defaults to
            // PositionedRef.NO_POSITION and is scaled by the unit from readUnit, which receives
            // the element-level scale.
            RailItem item = (RailItem)this.resolveRequired(localName, attributes, this.getContext().getFeedbackManager());
            float position = this.readUnit(localName, attributes, this.scale).scale(AttributeReader.readFloat(localName, attributes, "position", PositionedRef.NO_POSITION));
            this.entries.add(Span.of(item, position));
            break;
         }
      // There is no break above, so a non-feedback child at top level falls through to here and is
      // skipped, as is any child inside a feedback.
      default:
         this.skipChild(localName);
      }

   }

   @Override
   public void endChild(String localName, CharSequence characters) {
      switch(this.state) {
      case NONE:
         this.skipText(localName);
         break;
      case FEEDBACK:
         // Closing a feedback child returns to NONE so the next sibling is read.
         this.state = FeedbacksState.NONE;
      }

   }

   public SpanList getFeedbacks() {
      return SpanList.of(this.entries.toList());
   }

   public SpanList getResult() {
      return this.getFeedbacks();
   }

   @Override
   public Object getResultValue() {
      return this.getResult();
   }
}
