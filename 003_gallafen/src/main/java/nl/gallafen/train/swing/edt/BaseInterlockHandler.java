package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.InterlockProperty;
import nl.gallafen.train.model.Roster;

/**
 * Roster events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseInterlockHandler
{

   protected abstract void elementAdded(Roster frame, Interlock interlock);

   protected abstract void elementRemoved(Roster frame, Interlock interlock);

   protected abstract void reloaded(Roster frame);

   protected abstract void elementChanged(Roster frame, Interlock interlock, InterlockProperty property);

}
