/*
 * Route branch for a turnout. Child items are matched by position to the states of the turnout's
 * shape, so child i belongs to state i. The turnout model and a stored shape are held in atomic
 * references. The model's current accessory state picks the child used for the next node,
 * unlocking and activation. Collecting visits that child first, then other children whose states
 * are current or listed as outputs by the model's transition table. When the model signals a
 * change and its shape's state count differs from the item count, the child list is resized.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

public class TurnoutNode extends RouteBranch {

    protected static final int SLOT_COUNT = 4;

    private final AtomicReference node;
    private final AtomicReference type;

    public TurnoutNode (Route parent, TurnoutModel node) {
        this (parent, node, null);
    }

    public TurnoutNode (Route parent, TurnoutModel node, List ids) {
        super (parent, ids);

        this.node = new AtomicReference (node);
        // The shape is captured here and replaced only by onNodeChanged when the state count
        // changes. It is NONE when there is no model.
        this.type = new AtomicReference (node != null ? node.getTurnoutType() : TurnoutShape.NONE);
    }

    @Override
    public Route copy () {

        return new TurnoutNode (getParent (), getNode (), getIds ());
    }

    public String getName () {

        TurnoutModel node = getNode ();
        return node != null ? node.getName2 () : null;
    }

    public final TurnoutModel getNode () {

        return (TurnoutModel) node.get ();
    }

    public final TurnoutShape getType () {

        return (TurnoutShape) type.get ();
    }

    /**
     * After detaching, getName and getNextNode return null, collecting, unlocking and activation
     * do nothing, and getStates falls back to NONE's states.
     */
    protected TurnoutModel detachNode () {

        return (TurnoutModel) node.getAndSet (null);
    }

    /**
     * Walks the active items and the shape's states side by side. An item is kept when it is
     * non-null and its state is the current one or an output state of the mapping. With no model
     * or no items, the result is empty.
     */
    protected final List getItemList () {

        TurnoutModel node = getNode ();
        List items = getActiveItems ();

        if (node != null && ! items.isEmpty ()) {

            TransitionTable mapping = node.getStateMapping ();

            TurnoutShape type = node.getTurnoutType();

            List states = type.getStates ();

            State current = node.getAccessoryState ();

            Iterator stateIterator = states.iterator ();
            List itemList = ListFactory.newList (items.size ());

            for (Route activeItem : (List<Route>) items) {

                // Items past the last state are paired with a null state.
                TurnoutState state = stateIterator.hasNext () ?
                    (TurnoutState) stateIterator.next() :
                    null;

                if (activeItem != null &&
                    (state == current || mapping.hasOutputState (state))) {

                    itemList.add (activeItem);
                }
            }

            return itemList;
        }
        else {

            return ImmutableList.empty ();
        }
    }

    /**
     * A child's position among the active items picks the state at the same position in the
     * shape's state list. A child that is not found, or that lies past the last state, gives NONE.
     */
    public TurnoutState getStateFor (Route child) {

        TurnoutState state = TurnoutState.NONE;

        int index = 0;

        List states = getStates ();
        for (Route list : (Iterable<Route>) getActiveItems ()) {

            if (list != child) {

                index++;
                continue;
            }

            if (index < states.size()) {

                state = (TurnoutState)states.get(index);
            }

            break;
        }

        return state;
    }

    /**
     * Reads the model's current shape, not the stored type field.
     */
    private List getStates () {

        TurnoutModel node = getNode ();
        TurnoutShape type = node != null ?
            node.getTurnoutType() :
            TurnoutShape.NONE;

        return type.getStates ();
    }

    protected Route getChildFor (State state) {

        // A state missing from the shape's list passes -1 to getItem.
        return getItem (getStates ().indexOf (state));
    }

    public TrackEnd getNextNode () {

        TrackEnd node = null;

        TurnoutModel turnout = getNode ();
        if (turnout != null) {

            State state = turnout.getAccessoryState ();

            Route item = getChildFor(state);
            if (item != null) {

                node = item.getNextNode ();
            }
        }

        return node;
    }

    /**
     * Adds the turnout model to the given list before the superclass handles it, so the list must
     * accept additions.
     */
    @Override
    public void setAll (List items) {

        TurnoutModel node = getNode ();
        if (node != null) {
            items.add (node);
        }

        super.setAll (items);
    }

    public void collectInto (Collection bucket, LayoutBlock home) {

        TurnoutModel turnout = getNode ();
        if (turnout != null) {

            State state = turnout.getAccessoryState ();
            Route active = getChildFor(state);

            if (active != null) {

                active.collectInto (bucket, home);
            }

            // The active child is skipped here because it was already collected above, but only if
            // getItemList kept it.
            for (Route item : (List<Route>) getItemList ()) {

                if (item != active) {

                    item.collectInto (bucket, home);
                }
            }
        }
    }

    /**
     * Only the child for the current accessory state is unlocked.
     */
    public void unlock () {

        TurnoutModel turnout = getNode ();
        if (turnout != null) {

            State state = turnout.getAccessoryState ();
            Route active = getChildFor(state);

            if (active != null) {

                active.unlock ();
            }
        }
    }

    /**
     * Unlike the transfer table node, the child and item list are read without a lock. The child
     * for the current state is switched on and every other active item off.
     */
    protected void activateChildren () {

        TurnoutModel turnout = getNode ();
        if (turnout != null) {

            State current = turnout.getAccessoryState ();
            Route active = getChildFor(current);

            if (active != null) {

                active.setActive(true);
            }

            for (Route item : (Iterable<Route>) getActiveItems ()) {

                if (active != item) {

                    item.setActive(false);
                }
            }
        }
    }

    public void onNodeChanged (Signal signal) {

        TurnoutModel turnout = getNode ();
        // Reacts only when the signal is this node's own model object, compared by reference.
        if (turnout == signal) {

            TurnoutShape type = turnout.getTurnoutType();

            List states = type.getStates ();
            int stateCount = states.size ();

            List items = getItems ();
            int itemCount = items.size ();

            // A new shape with the same state count keeps the old items and the old stored type.
            if (stateCount != itemCount) {

                // Items are kept by position and surplus items are released. Example: 2 items and
                // a shape with 3 states give both items plus one null.
                Route[] routes = new Route [stateCount];

                int length = Math.min (stateCount, itemCount);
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
                // The stored type changes only after the new items are set, just before
                // activation.
                this.type.set (type);

                activateChildren ();
            }
        }
    }

    public String toString () {

        return "Turnout node for: " + getName ();
    }
}
