/*
 * Contract for an item tracked per controller: it exposes its controller, takes the owner's items,
 * can be unlinked, and attaches or detaches holders.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.TrainHolder;

public interface ItemControl
{
   public abstract Controller getLayoutObject();
   
   public abstract void unlink();
   
   public abstract void setItems(Iterable source);
   
   public abstract void attach(TrainHolder children);
   
   public abstract void detach(TrainHolder children);
}
