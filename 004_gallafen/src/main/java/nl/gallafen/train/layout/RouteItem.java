/*
 * Ties a transfer-table node to its node state and reacts to that state's events through a private
 * listener. After a block is set, the listener is attached and children are activated. The
 * listener is detached on release or when the state is detached. When the state is blocked while
 * the node is releasable, the node locks itself. It then unlocks the child at the state's current
 * transfer step first, then every other child.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.NodeState;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.TransferTableNode;
import nl.gallafen.train.model.StepState;
import nl.gallafen.train.events.ControlListener;

public final class RouteItem
    extends TransferTableNode
{
    /**
     * One instance per node, so the same instance can be removed later.
     */
    private final ControlListener
        listener = new RouteItemListener(this);

    public RouteItem(Route parent,
                     Direction direction,
                     NodeState state)
    {
        super(parent, direction, state);
    }

    @Override
    public Route copy()
    {
        Route parent = getParent();
        Direction side = getSide2();
        NodeState state = getState();
        return new RouteItem(parent, side, state);
    }

    @Override
    public void setBlock(LayoutBlock block)
    {
        // Unlike the block item, the parent runs first and the listener is attached to the state
        // present afterwards.
        super.setBlock(block);
        NodeState state = getState();
        if (state != null)
        {
            state.addListener(listener);
            activateChildren();
        }
    }

    @Override
    public void release()
    {
        super.release();
        NodeState state = getState();
        if (state != null)
            state.removeListener(listener);
    }

    @Override
    public NodeState detachState()
    {
        NodeState state = super.detachState();
        if (state != null)
            state.removeListener(listener);
        return state;
    }

    void onBlockRemoved(Signal keepBlock)
    {
        NodeState currentState = getState();
        // A reference comparison: only the node's own state causes a detach.
        if (keepBlock == currentState)
            detachState();
    }

    void onBlockAdded(Signal blocks)
    {
        NodeState currentState = getState();
        if (currentState == blocks)
        {
            activateChildren();
            if (isReleasable())
            {
                lock();
                StepState transfers =
                    currentState.getTransferState();
                // Example: step 2 unlocks the child at step 2 first, then the rest; if no child
                // exists at that step, all children are unlocked by the loop.
                int step = transfers.getStep();
                Route lockTarget = getChildAtStep(step);
                if (lockTarget != null)
                    lockTarget.unlock();
                for (Route child : (Iterable<Route>)getItems())
                    if (lockTarget != child)
                        child.unlock();
            }
        }
    }

}
