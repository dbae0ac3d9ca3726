package nl.gallafen.train.swing.action;

import nl.gallafen.train.model.TrackElement;

/**
 * Action done on a track element that is clicked with the primary mouse button.
 */
public interface PrimaryMouseAction
{
   /**
    * Performs the action on the clicked element.
    */
   void perform(TrackElement element);
}
