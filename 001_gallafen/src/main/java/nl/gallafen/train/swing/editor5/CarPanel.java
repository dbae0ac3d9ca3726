/*
 * Item grid for the "car" catalog: createCell returns a new TrainControlPanel for the owner, and
 * getCatalog reads the car factory from the owner's train state on each call. The short
 * constructor uses width 1, gap 1 and not horizontal.
 */
package nl.gallafen.train.swing.editor5;

public final class CarPanel extends ItemGrid
{
   public CarPanel(nl.gallafen.train.swing.MainFrame owner)
   {
      this(owner, 1, 1, false);
   }

   public CarPanel(nl.gallafen.train.swing.MainFrame owner, int width, int gap, boolean horizontal)
   {
      super(owner, "car", width, gap, horizontal);
      installActions();
   }

   protected TrainControlPanel fireSelected()
   {
      return new TrainControlPanel(getOwner());
   }

   protected nl.gallafen.train.model.CarFactory relayout()
   {
      return getOwner().getTrainState().getCarFactory();
   }

   @Override
   protected Cell createCell()
   {
      return fireSelected();
   }

   @Override
   protected nl.gallafen.train.model.ItemCatalog getCatalog()
   {
      return relayout();
   }
}
