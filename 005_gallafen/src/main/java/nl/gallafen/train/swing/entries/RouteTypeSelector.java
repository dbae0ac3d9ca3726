package nl.gallafen.train.swing.entries;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.swing.render.TurnOutRenderer;

/**
 * Option control listing every RouteType value, drawn through a TurnOutRenderer.
 */
public final class RouteTypeSelector
   extends ChoiceField
{
   public RouteTypeSelector()
   {
      // Falls back to the "train.route.type" label key.
      this("train.route.type");
   }

   public RouteTypeSelector(String label)
   {
      super(label, null);

      setItemRenderer(new TurnOutRenderer(true));

      setItems(RouteType.values());
   }

   @Override public void clearSelection()
   {
      // A reset always selects RouteType.DEFAULT, whatever the choice list holds.
      setSelected(RouteType.DEFAULT);
   }
}
