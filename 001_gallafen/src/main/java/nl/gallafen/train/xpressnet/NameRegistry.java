/*
 * Thread-safe map from booster addresses to display names, with a cached NodeList of BOOSTER
 * nodes. Every changing call clears the cache and buildSnapshot rebuilds it on demand. All methods
 * synchronize on the registry, so the map and cache change together.
 */
package nl.gallafen.train.xpressnet;

import java.util.Map;
import java.util.function.BiConsumer;

import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.Node;
import nl.gallafen.train.model.NodeKind;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ListBuilder;

public final class NameRegistry {

    private final Map              names    = MapFactory.newHashMap();
    private NodeList               snapshot = NodeList.EMPTY;


    public NameRegistry() {
        super();

    }

    /**
     * Registers an address with an empty name, which buildSnapshot shows as the formatted address;
     * returns false if a name is already present.
     */
    public synchronized boolean addIfAbsent(nl.gallafen.train.model.DeviceAddress address) {
        if (names.get(address) != null) {
            return false;
        }
        names.put(address, "");
        snapshot = null;
        return true;
    }

    public synchronized boolean replaceName(nl.gallafen.train.model.DeviceAddress address, String name) {
        // name must not be null because equals is called on it; an unchanged name keeps the cached
        // snapshot and returns false.
        if (name.equals(names.put(address, name))) {
            return false;
        }
        snapshot = null;
        return true;
    }

    public synchronized String getName(nl.gallafen.train.model.DeviceAddress address) {
        return (String) names.get(address);
    }

    public synchronized void putName(nl.gallafen.train.model.DeviceAddress address, String name) {
        if (name.equals(names.put(address, name))) {
            return;
        }
        snapshot = null;
    }

    public synchronized NodeList buildSnapshot() {
        if (snapshot == null) {
            ListBuilder collector = ListBuilder.create();
            names.forEach((BiConsumer<nl.gallafen.train.model.DeviceAddress, String>) (address, name) -> {
                String label = DeviceAddress.formatName(address);
                String text;
                // With a custom name the sub address is appended unless zero, so name Main at sub
                // address 2 reads Main-2, while the formatted address stays the label.
                if (name.isEmpty()) {
                    text = label;
                } else {
                    int subAddress = DeviceAddress.getSubAddress(address);
                    text = subAddress == 0 ? name : name + "-" + subAddress;
                }
                collector.add(new Node(NodeKind.BOOSTER, address, text, label));
            });
            snapshot = NodeList.of(collector.build());
        }
        return snapshot;
    }
}
