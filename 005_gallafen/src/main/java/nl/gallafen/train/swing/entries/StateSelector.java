package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.controls.OptionControl;
import nl.gallafen.train.model.StateSource;
import nl.gallafen.train.model.FeedbackValue;

public final class StateSelector
   extends OptionControl
{
   public StateSelector(String name, StateSource state)
   {
      super(name);

      updateOptions(state);
   }

   /**
    * Replaces the choices; call it again whenever the state source changes between numeric and
    * not.
    */
   public void updateOptions(StateSource state)
   {
      // numeric states offer comparisons, the others only on and off
      if (state.isNumeric())
      {
         // Numeric states get the comparisons EQUAL, GREATER, LESS and NOT.
         setChoices(new FeedbackValue[]{
            FeedbackValue.EQUAL,
            FeedbackValue.GREATER,
            FeedbackValue.LESS,
            FeedbackValue.NOT});
      }
      else
      {
         setChoices(new FeedbackValue[]{
            FeedbackValue.ON,
            FeedbackValue.OFF});
      }
   }
}
