package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.controls.OptionControl;
import nl.gallafen.train.model.RouteType2;
import nl.gallafen.train.swing.label.RouteTypeModel;

/**
 * Option control listing every RouteType2 value, drawn through a RouteTypeModel.
 */
public final class RouteTypeSelector
   extends OptionControl
{
   public RouteTypeSelector()
   {
      // Falls back to the "train.route.type" label key.
      this("train.route.type");
   }

   public RouteTypeSelector(String label)
   {
      super(label, null);

      setItemRenderer(new RouteTypeModel(true));

      setChoices(RouteType2.values());
   }

   @Override public void resetToDefault()
   {
      // A reset always selects RouteType2.DEFAULT, whatever the choice list holds.
      setSelectedChoice(RouteType2.DEFAULT);
   }
}
