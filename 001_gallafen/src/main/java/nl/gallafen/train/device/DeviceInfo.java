/*
 * Holds one device's address, its attribute map and its child list. The map given at construction
 * serves two roles: its keys become the attribute list, and the map itself answers getAttribute,
 * so both views come from the same source.
 */
package nl.gallafen.train.device;

import java.util.Map;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;

public class DeviceInfo {

    public static DeviceInfo create(DeviceAddress address, Map attributes) {
        return new DeviceInfo(address, attributes, ImmutableList.empty());
    }

    public static DeviceInfo createWithChildren(DeviceAddress address, Map attributes, ImmutableList children) {
        return new DeviceInfo(address, attributes, children);
    }

    private final DeviceAddress device;
    private final ImmutableList attributes;
    private final Map rawAttributes;
    private final ImmutableList children;

    protected DeviceInfo(DeviceAddress device, Map attributes, ImmutableList children) {
        this.device = device;
        this.attributes = ImmutableList.ofKeys(attributes);
        this.rawAttributes = attributes;
        this.children = children;
    }

    public final DeviceAddress getDevice() {
        return device;
    }

    /**
     * Any non-null value of the name attribute is turned into text with toString, and a missing or
     * null entry gives an empty string rather than null.
     */
    public final String getName() {
        Object name = getAttribute("name");

        return name == null ? "" : name.toString();
    }

    public final ImmutableList getAttributes() {
        return attributes;
    }

    public final Object getAttribute(String key) {
        return rawAttributes.get(key);
    }

    public final ImmutableList getChildren() {
        return children;
    }
}
