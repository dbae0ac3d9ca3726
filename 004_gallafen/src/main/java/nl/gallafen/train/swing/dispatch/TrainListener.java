package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.render.BlockController;

/**
 * Provides a panel and tells which items it accepts.
 *
 */
public interface TrainListener
{ //interface
   /**
    * <b>getPanel</b> method.
    *
    * @return an instance of type <b>BlockController</b>.
    */
   BlockController getPanel();


   /**
    * <b>accepts</b> method.
    *
    * @param item the item to check.
    * @return whether the item is accepted.
    */
   boolean accepts(LayoutBlock item);
} //interface
