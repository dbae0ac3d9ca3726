/*
 * Route branch for a transfer table. Its child items are matched by position to the connections
 * usable from this node's side. The node state, the side and that filtered connection list are
 * held in atomic references. A change of side, or a change signalled by its own state, recomputes
 * the connections and resizes the child list when their count changes. Next-node lookup,
 * collecting, unlocking and activation all follow the child that sits at the state's current step.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import nl.gallafen.common.ImmutableList;

public class TransferTableNode extends RouteBranch {

    private final AtomicReference side;
    private final AtomicReference transferState;
    private final AtomicReference connections;
    
    public TransferTableNode (Route parent, Direction side, NodeState state) {
        this (parent, side, state, null);
    }

    public TransferTableNode (Route parent, Direction side, NodeState state,List ids) {
        super (parent, ids);

        this.side = new AtomicReference (side);
        this.transferState = new AtomicReference (state);
        // The connection filter reads getSide2, so side must be assigned before this line.
        this.connections = new AtomicReference (computeConnections (state));
    }

    public final Direction getSide2 () {
        
        return (Direction) side.get ();
    }
    
    protected final ImmutableList computeConnections (NodeState state) {

        // With no state, the six-slot default table is used, and the side filter keeps all of its
        // BOTH connections.
        ConnectionTable connections = state != null ?
            state.getConnections () :
            ConnectionTable.DEFAULT;
        
        // Keeps connections usable from the current side, in table order. Their positions are the
        // child item indices.
        return ImmutableList.copyOfList (connections.getConnectionsFor (getSide2 ()));
    }
    
    @Override
    public Route copy () {
        
        // The copy shares the state object and recomputes its connection list from it with the
        // current side.
        return new TransferTableNode (getParent (), getSide2 (), getState (), getIds ());
    }
    
    public final String getName () {

        NodeState state = getState ();
        return state != null ? state.getName2 () : null;
    }

    public final NodeState getState () {

        return (NodeState) transferState.get ();
    }

    public final ImmutableList getActiveConnections () {
        
        return (ImmutableList) connections.get ();
    }
    
    /**
     * After the state is cleared, getName and getNextNode return null, and collecting, unlocking
     * and activation do nothing.
     */
    public NodeState detachState () {

        return (NodeState) transferState.getAndSet (null);
    }

    protected final Route getChildAtStep (int step) {
        
        // When the step is not among the active connections, -1 is passed to getItem.
        return getItem (indexOfStep (step));
    }
    
    /**
     * Returns the position of the first active connection with this step. Example: active steps
     * [0, 2, 5] with step 5 gives 2.
     */
    private int indexOfStep (int step) {
        
        int index = 0;
        
        for (Connection connection : (Iterable<Connection>) getActiveConnections()) {
            
            if (connection.getStep () == step) {
                
                Direction direction = connection.getSide ();
                // The side is checked again against the current side. A matching step whose side
                // does not fit ends the search with -1 and does not look further.
                return direction.isBoth () || direction == getSide2 () ? index : -1;
            }
            
            index++;
        }
        
        return -1;
    }

    /**
     * Despite its name, this returns the step of the child's connection, not its list index.
     * Example: items [r0, r1] with active steps [1, 4] and child r1 gives 4. A child that is not
     * found, or that has no connection at its position, gives -1.
     */
    public final int indexOfChild (Route child) {

        int index = 0;

        int step = -1;

        Route item = resolveChild (child);

        ImmutableList connections = getActiveConnections();
        for (Route list : (Iterable<Route>) getItems()) {
            
            if (list != item) {
                
                index++;
                continue;
            }

            if (index < connections.size()) {
                
                Connection connection = (Connection) connections.get(index);
                step = connection.getStep();
            }
            
            break;
        }

        return step;
    }

    private Route resolveChild (Route item) {

        // Uses the route itself when its parent is a TransferTableNode, otherwise its parent,
        // which is then looked up among the items by reference.
        Route parent = item.getParent ();
        return parent instanceof TransferTableNode ? item : parent;
    }

    public TrackEnd getNextNode () {

        TrackEnd node = null;

        NodeState state = getState ();
        if (state != null) {

            // Only the child at the current step is followed. With no state, or no child at that
            // step, the result is null.
            int step = state.getTransferState().getStep();
            Route item = getChildAtStep (step);
            if (item != null) {

                node = item.getNextNode ();
            }
        }

        return node;
    }

    public void collectInto (Collection bucket, LayoutBlock home) {

        NodeState state = getState ();
        if (state != null) {
            // Only the child at the current step adds to the bucket; other children contribute
            // nothing.
            Route item = getChildAtStep (state.getTransferState().getStep());

            if (item != null) {
                
                item.collectInto (bucket, home);
            }
        }
    }

    public void unlock () {

        NodeState state = getState ();
        if (state != null) {
            Route item = getChildAtStep (state.getTransferState().getStep());

            if (item != null) {
                item.unlock ();
            }
        }
    }

    protected void activateChildren () {

        NodeState state = getState ();
        if (state != null) {
            StepState step = state.getTransferState();

            Route active;
            List items;

            // The child and item list are read together under this node's lock, and the setActive
            // calls run after the lock is released.
            synchronized (this) {
                active = getChildAtStep(step.getStep());
                items = getActiveItems ();
            }

            // The child at the step is switched on and every other active item off. With no child
            // at that step, all are switched off.
            if (active != null) {
                active.setActive(true);
            }

            for (Route item : (List<Route>)items) {

                if (active != item) {

                    item.setActive(false);
                }
            }
        }
    }

    @Override
    public void setBlock (LayoutBlock block) {
        
        super.setBlock (block);
        
        // This side comes from the superclass and is separate from the stored getSide2. An unset
        // side leaves the stored one unchanged.
        Direction direction = getSide();
        if (direction.isSet()) {
            
            // Only a real change of side recomputes the connections, because the filter depends on
            // the side.
            if ((Direction) side.getAndSet (direction) != direction) {
                
                onNodeChanged ((Signal) getState ());
            }
        }
    }
    
    public void onNodeChanged (Signal signal) {
        
        NodeState nodeState = getState ();
        // Reacts only when the signal is this node's own state object, compared by reference.
        if (nodeState == signal) {

            rebuildChildren (nodeState);
        }
    }
    
    private void rebuildChildren (NodeState nodeState) {

        ImmutableList connections = computeConnections (nodeState);
        int childCount = connections.size ();

        List items = getItems ();
        int itemCount = items.size ();
        
        // Rebuilds only when the count differs. With an equal count the stored connection list is
        // not replaced, even if its steps changed.
        if (childCount != itemCount) {

            // Items are kept by position, new positions stay null, and surplus items are released.
            // Example: 3 items and 5 connections give items 0 to 2 plus two nulls, while 5 items
            // and 3 connections release items 3 and 4.
            Route[] routes = new Route [childCount];

            int length = Math.min (childCount, itemCount);
            for (int i = 0 ; i < length ; i++) {
                routes [i] = (Route) items.get (i);
            }
            
            for (int i = length ; i < itemCount ; i++) {
                Route item = (Route) items.get (i);
                if (item != null) {
                    item.release ();
                }
            }
            
            setItems (ImmutableList.ofArray (routes));
            // The new items are set first, then the connections, and activation afterwards reads
            // both.
            this.connections.set (connections);
            
            activateChildren ();
        }
    }
    
    public String toString () {
        return "Transfer table node for: " + getName ();
    }
}
