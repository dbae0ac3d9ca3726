package nl.gallafen.train.layout;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.RouteChain;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.Transition;
import nl.gallafen.train.model.TransitionTable;

/**
 * An accessory whose states are put on its outputs through a state mapping. Output n of a
 * transition is the n-th address of the accessory's address chain.
 */
public abstract class MappedAccessory extends Accessory
{
    /**
     * Create a new mapped accessory
     *
     * @param mapping      Mapping of the states onto the outputs
     */
    protected MappedAccessory(String name, String description, State initialState, TransitionTable mapping)
    {
        super(name, description, initialState, AccessoryType.DEFAULT);
        putProperty(ObjectProperty.STATE_MAPPING, mapping);
    }

    /**
     * Get the address of the accessory
     */
    public Address getAccessoryAddress()
    {
        return getPosition();
    }

    /**
     * Get the mapping of the states onto the outputs
     */
    public TransitionTable getStateMapping()
    {
        return getTypedProperty(ObjectProperty.STATE_MAPPING, TransitionTable.class);
    }

    public void setStateMapping(final TransitionTable mapping)
    {
        applyProperty(ObjectProperty.STATE_MAPPING, mapping);
    }

    public RouteChain findSegment(final State state)
    {
        final RouteChain segment = getSegment();
        final Transition transition = findTransition(state);
        if (segment == null || transition == null)
        {
            return null;
        }
        final List addresses = new ArrayList();
        for (int i = 0; i < transition.getOutputCount(); i++)
        {
            final OutputValue output = transition.getOutput(i);
            if (output.getValue() >= 0)
            {
                final RouteChain link = linkAt(segment, output.getHalfIndex());
                // An output past the end of the address chain can't be switched.
                if (link == null)
                {
                    return null;
                }
                addresses.add(Address.of(link.getIndex(), output.getColor()));
            }
        }
        return (addresses.isEmpty() ? null : RouteChain.ofList(addresses));
    }

    public State requestState(final int index, final AccessoryColor color, final boolean active)
    {
        // The output of the given address takes the colour, the other outputs keep those of the
        // current state; the state whose transition matches the result is the one requested.
        int output = 0;
        RouteChain link = getSegment();
        while (link != null && link.getIndex() != index)
        {
            link = link.getNext();
            output++;
        }
        final TransitionTable mapping = getStateMapping();
        if (link == null || mapping == null || !(color.isRed() || color.isGreen()))
        {
            return AccessoryState2.NO;
        }
        int bits = outputBits(findTransition(getAccessoryState()));
        if (color.isRed())
        {
            bits |= (1 << output);
        }
        else
        {
            bits &= ~(1 << output);
        }
        final Transition transition = mapping.stateOf(bits);
        return (transition == null ? AccessoryState2.NO : transition.getState());
    }

    /**
     * Find the transition of the given state in the mapping, or null when the mapping has none
     */
    protected Transition findTransition(final State state)
    {
        final TransitionTable mapping = getStateMapping();
        if (mapping == null)
        {
            return null;
        }
        for (int i = 0; i < mapping.getTransitionCount(); i++)
        {
            final Transition transition = (Transition) mapping.getTransitions().get(i);
            if (transition.getState() == state)
            {
                return transition;
            }
        }
        return null;
    }

    private static int outputBits(final Transition transition)
    {
        int bits = 0;
        if (transition != null)
        {
            for (int i = 0; i < transition.getOutputCount(); i++)
            {
                final OutputValue output = transition.getOutput(i);
                if (output.getValue() >= 0 && output.getColor().isRed())
                {
                    bits |= (1 << output.getHalfIndex());
                }
            }
        }
        return bits;
    }

    private static RouteChain linkAt(final RouteChain chain, final int index)
    {
        RouteChain link = chain;
        for (int i = 0; i < index && link != null; i++)
        {
            link = link.getNext();
        }
        return link;
    }
}
