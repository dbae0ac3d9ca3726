/*
 * Concrete Interfaces implementation that creates DelegatingConnection controllers and turns some
 * notifications into updates on the AccessoryStore or FeedbackGrid it is given. Connect and attach
 * events set the colour or aspect at an index, and terminal events store the state. The detach,
 * release and terminal-index notifications leave both stores untouched.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.control.DelegatingConnection;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.TimedState;

public final class ElementFactory2 extends Interfaces
{
    public ElementFactory2(ContextProvider factory)
    {
        super(factory);
    }

    // ==========================================================================
    @Override
    public Controller createTrain(String name, String tag, ControllerType type, boolean isTest)
    {
        // Each call builds a new controller from the arguments, so repeated calls with the same
        // name yield separate objects.
        return new DelegatingConnection(name, tag, type, isTest);
    }

    // ==========================================================================
    @Override
    public void notifyConnected(AccessoryStore feedback, int index, AccessoryColor item, boolean isAttached)
    {
        // The colour and the attach flag for the index are both passed on to the store.
        feedback.setColor(index, item, isAttached);
    }

    @Override
    public void notifyAttached(AccessoryStore feedback, int index, Block block)
    {
        feedback.setAspect(index, block);
    }

    @Override
    public void notifyDetached(AccessoryStore feedback, int index, AccessoryColor item)
    {
    }

    @Override
    public void notifyReleased(AccessoryStore feedback, int index, Block block)
    {
    }

    @Override
    public void notifyTerminal(FeedbackGrid feedback, int index, TimedState state)
    {
        feedback.setState(index, state);
    }

    @Override
    public void notifyTerminalIndex(FeedbackGrid feedback, int index)
    {
    }
}
