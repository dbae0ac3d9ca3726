/*
 * Base panel for a device's nodes. It keeps one NodeState per node, both in display order in nodes
 * and by address in nodesByAddress. The constructor registers a DeviceNodeListener on the device,
 * and only close removes it, so close must be called when the panel is dropped. reloadNodes
 * rebuilds both collections from the device data and sorts them by the device's node order
 * setting. applyNodeChanges updates matching states in place and then calls refresh, which
 * subclasses implement to redraw.
 */
package nl.gallafen.train.swing.editor;

import java.awt.BorderLayout;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.device.node.NodeChange;
import nl.gallafen.train.device.node.NodeDescriptor;
import nl.gallafen.train.device.node.NodeState;
import nl.gallafen.train.event.DeviceListener;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.swing.base.Disposable;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.Sequence;
import nl.gallafen.common.SimpleList;

public abstract class DeviceNodePanel extends BasePanel implements Disposable {
    private final Controller device;
    private final DeviceListener deviceListener;

    public static final DeviceNodePanel create(Controller device) {
        return new DefaultDeviceNodePanel(device);
    }

    /**
     * nodes and nodesByAddress hold the same NodeState objects, and setNodes fills them together.
     */
    private final SimpleList nodes = SimpleList.create();
    private final Map nodesByAddress = MapFactory.newMap();

    protected DeviceNodePanel(Controller device) {
        super(new BorderLayout());
        this.device = device;
        deviceListener = new DeviceNodeListener(this);
        // The listener stays registered for the panel's whole life, until close.
        this.device.addListener(deviceListener);
    }

    protected void reloadNodes() {
        setNodes(device.getDeviceData().getNodes().map(node -> descriptorOf((Node) node)));
    }

    /**
     * The device reports its nodes by identifier; the panel knows them by the address of that
     * identifier.
     */
    private static NodeDescriptor descriptorOf(Node node) {
        // Only the number of the node's address is kept, rebuilt with Address.of.
        Address address = Address.of(node.getAddress().getNumber());
        // The descriptor carries nothing but that address.
        return () -> address;
    }

    protected void onConnected() {}

    protected void onDisconnected() {}

    protected void onRestarted() {}

    protected void applyPendingChanges() {
        // Applies whatever the device returns from getNodeChanges, then refreshes.
        applyNodeChanges(device.getNodeChanges());
    }

    public final Controller getDevice() {
        return device;
    }

    protected abstract void nodeStateChanged(Address address, boolean active);

    @Override
    public void close() {
        device.removeListener(deviceListener);
        nodesByAddress.clear();
        nodes.clear();
    }

    private void setNodes(ImmutableList descriptors) {
        nodes.clear();
        nodesByAddress.clear();
        // Both collections are cleared and refilled together, so a lookup by address finds the
        // same state object that is shown in the list.
        for (NodeDescriptor descriptor : (Iterable<NodeDescriptor>) descriptors) {
            Address address = descriptor.getAddress();
            NodeState state = new NodeState(descriptor);
            nodes.add(state);
            nodesByAddress.put(address, state);
        }
        // Sorting is skipped for zero or one node, and a null comparator leaves the nodes in
        // device order.
        if (nodes.size() > 1) {
            Comparator comparator = this.device.getSettings().getNodeOrder().getComparator();
            if (comparator != null) {
                sortNodes(comparator);
            }
        }
    }

    // A null comparator restores the map's order.
    protected final void sortNodes(Comparator comparator) {
        if (comparator == null) {
            nodes.clear();
            // The list is rebuilt from the map's values in the map's own iteration order.
            nodesByAddress.forEach((BiConsumer<Address, NodeState>) (address, state) -> nodes.add(state));
            return;
        }
        // States are ordered by comparing their descriptors, not the states themselves.
        nodes.sort((Comparator<NodeState>) (first, second) -> comparator.compare(first.getDescriptor(), second.getDescriptor()));
    }

    final void applyNodeChanges(Sequence changes) {
        ((Sequence<NodeChange>) changes).forEach(change -> {
            // Changes for addresses that have no state are skipped. refresh runs once after all
            // changes, even when there are none.
            NodeState state = getNodeState(change.getAddress());
            if (state != null) {
                change.getUpdates().forEach(update -> state.apply(update));
            }
        });
        refresh();
    }

    protected abstract void refresh();

    public List getNodes() {
        // This is the live list, not a copy, so callers see later reloads and sorts.
        return nodes;
    }

    public NodeState getNodeState(Address address) {
        return (NodeState) nodesByAddress.get(address);
    }
}
