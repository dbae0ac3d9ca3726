package nl.gallafen.train.swing.edt;

import javax.swing.SwingUtilities;

import nl.gallafen.train.model.ActionDef;
import nl.gallafen.train.model.ActionFrame;
import nl.gallafen.train.model.ActionProperty;

/**
 * Action frame events relayed to abstract hooks, always run on the Swing event thread.
 */
public abstract class BaseActionHandler
{

   protected abstract void elementAdded(ActionFrame frame, ActionDef action);

   protected abstract void elementRemoved(ActionFrame frame, ActionDef action);

   protected abstract void reloaded(ActionFrame frame);

   protected abstract void elementChanged(ActionFrame frame, ActionDef action, ActionProperty property);

}
