package nl.gallafen.train.bidib;

/**
 * Brings up the nodes below a hub: every node of its node table that the bus does not know yet is
 * registered and loads its info, and hubs among them are brought up in turn.
 */
final class TrackPowerBoot {

    private TrackPowerBoot() {
    }

    static void boot(BidibBus bus, Node hub) {
        final NodeId hubId = hub.getUniqueId();
        for (Object obj : hub.getNodeTable()) {
            final Node node = (Node)obj;
            // The table lists the hub itself at local address 0.
            if (node == hub || node.getUniqueId().equals(hubId)) {
                continue;
            }
            if (bus.nodes().add(node)) {
                node.loadInfo();
                if (node.getUniqueId().hasHub()) {
                    boot(bus, node);
                }
            }
        }
    }
}
