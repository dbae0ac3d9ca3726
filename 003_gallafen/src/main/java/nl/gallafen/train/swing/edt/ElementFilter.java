package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.action.PrimaryMouseAction;
import nl.gallafen.train.swing.action.SecondaryMouseAction;

/**
 * Decides which track elements get mouse actions, and which primary and secondary actions apply.
 */
public interface ElementFilter
{
   /**
    * Returns the primary mouse Action
    *
    */
   PrimaryMouseAction primary();

   /**
    * Returns the secondary mouse Action
    *
    */
   SecondaryMouseAction secondary();

   /**
    * 
    * @return true if MouseActions are accepted for given
    *         element
    */
   boolean accepts(TrackElement element);

}
