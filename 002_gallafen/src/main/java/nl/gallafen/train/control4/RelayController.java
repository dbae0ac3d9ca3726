/*
 * Relay that, when its RELAY_TYPE field changes, first realigns its settings with the type getType
 * returns before the superclass handles the change. An initial state missing from that type's
 * states becomes its first state. A state mapping identical to the new type's forward mapping is
 * replaced by that type's forward mapping. A first state not among the states makes that first
 * state the fallback.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.State;
import nl.gallafen.util.ImmutableList;

public final class RelayController extends Relay
{
    /**
     * The state the relay falls back to when its first state is not one of its type's states; null
     * until one is set.
     */
    private volatile State fallbackState;

    public RelayController(final String elementName, final String label, final RelayState initialState,
            final RelayKind type)
    {
        super(elementName, label, initialState, type);
    }

    @Override
    protected final void onFieldChanged(final ConfigField field, final Object value)
    {
        if (field == ConfigField.RELAY_TYPE)
        {
            applyRelayState((RelayKind) value);
        }
        super.onFieldChanged(field, value);
    }

    public void setFallbackState(final State state)
    {
        this.fallbackState = state;
    }

    private void applyRelayState(final RelayKind type)
    {
        final RelayKind oldType = getType();
        final ImmutableList oldStates = oldType.getStates();
        if (!oldStates.contains(getInitialState()))
        {
            setProperty(ConfigField.INITIAL_STATE, oldStates.getFirst());
        }
        // Compares identity, not equality, with the new type's forward mapping.
        if (getStateMapping() == type.getForward())
        {
            setStateMapping(oldType.getForward());
        }
        if (!oldStates.contains(getFirstState()))
        {
            setFallbackState((State) oldStates.getFirst());
        }
    }
}
