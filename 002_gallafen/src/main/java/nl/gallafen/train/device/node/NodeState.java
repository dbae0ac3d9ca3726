package nl.gallafen.train.device.node;

import java.util.Map;

import nl.gallafen.util.MapFactory;

/**
 * The state of a device node as last reported: the node's descriptor and its values by name.
 */
public final class NodeState {
    private final NodeDescriptor descriptor;
    private final Map values = MapFactory.newMap();

    public NodeState(NodeDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public NodeDescriptor getDescriptor() {
        return descriptor;
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    /**
     * Copies the values of the update into this state; values the update does not hold stay.
     */
    public void apply(NodeState update) {
        values.putAll(update.values);
    }
}
