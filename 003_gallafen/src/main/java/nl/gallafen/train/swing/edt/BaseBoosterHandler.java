package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Booster;
import nl.gallafen.train.model.BoosterFrame;
import nl.gallafen.train.model.BoosterProperty;

/**
 * Booster frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseBoosterHandler
{

   protected abstract void elementAdded(BoosterFrame frame, Booster booster);

   protected abstract void elementRemoved(BoosterFrame frame, Booster booster);

   protected abstract void reloaded(BoosterFrame frame);

   protected abstract void elementChanged(BoosterFrame frame, Booster booster, BoosterProperty property);

}
