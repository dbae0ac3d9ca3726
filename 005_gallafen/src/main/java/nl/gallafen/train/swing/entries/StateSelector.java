/*
 * Choice field of FeedbackValue options whose list depends on a FeedbackType and can be replaced
 * later by calling updateOptions.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackValue;

public final class StateSelector
   extends ChoiceField
{
   public StateSelector(String name, FeedbackType state)
   {
      super(name);

      updateOptions(state);
   }

   /**
    * Each call replaces the whole item list, and the constructor runs it as well. The state must
    * not be null, because isMultiBit is called on it: a multi-bit type gets four items, any other
    * gets two.
    */
   public void updateOptions(FeedbackType state)
   {
      // numeric states offer comparisons, the others only on and off
      if (state.isMultiBit())
      {
         setItems(new FeedbackValue[]{
            FeedbackValue.EQUAL,
            FeedbackValue.GREATER,
            FeedbackValue.LESS,
            FeedbackValue.NOT});
      }
      else
      {
         setItems(new FeedbackValue[]{
            FeedbackValue.ON,
            FeedbackValue.OFF});
      }
   }
}
