package nl.gallafen.train.swing.action;

import nl.gallafen.train.model.TrackElement;

/**
 * Action done on a track element that is clicked with the secondary mouse button.
 */
public interface SecondaryMouseAction
{
   /**
    * Performs the action on the clicked element.
    */
   void perform(TrackElement element);
}
