/*
 * Bridges DMX accessories on the layout to Art-Net nodes over one connection. onStart opens the
 * sender and polls. Each poll reply, whether returned by the request or passed to dispatch by the
 * receive callback, adds a universe for each qualifying port, records the node and republishes the
 * accessory list. Feedback for DMX512 light parts writes aspect values into the matching
 * universe's channels. The universe is sent at once when the controller is active and has no
 * timer; otherwise the periodic tick sends every changed universe. Activation sends all universes
 * and starts the timer, deactivation stops it, and the running flag and universe list are shared
 * between these paths.
 */
package nl.gallafen.train.artnet;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractController;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.PeriodicTimer;
import nl.gallafen.train.device.DeviceGroup;
import nl.gallafen.train.control.device.DeviceInfo;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.FeedbackState;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.Node;
import nl.gallafen.train.model.NodeKind;
import nl.gallafen.train.model.SignalAspectType;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Art-Net controller.
 */
public final class ArtNetController extends AbstractController {

    private static final Logger LOGGER = Logger.getLogger(ArtNetController.class.getName());

    /**
     * Opened in onStart and closed in onClose; its receive callback routes every incoming packet
     * to dispatch.
     */
    private final ArtNetSender sender;
    private final DmxUniverseList universes;
    /**
     * Zero or less means no timer is created, and onFeedback then sends a universe straight away
     * instead of leaving it for a tick.
     */
    private final int pollInterval;
    private final PeriodicTimer timer;
    /**
     * Only addNode reads or replaces this list, and it does so under the object lock.
     */
    private ImmutableList nodes = ImmutableList.empty();

    /**
     * Written by onActivate and read from the feedback path, hence volatile; onDeactivate
     * resets it to false.
     */
    private volatile boolean running = false;

    public ArtNetController(Connection connection, ArtNetDriver driver) {
        super(driver, 0, 32768);

        pollInterval = driver.getPollInterval();
        timer = pollInterval > 0 ? new PeriodicTimer("Art-Net timer", this::onTimerTick) : null;
        sender = new ArtNetSender(connection, driver.getLocalAddress(), p -> dispatch((ArtNetPacket) p));
        universes = new DmxUniverseList();
    }

    /**
     * Start the timer running
     */
    private void startTimer() {

        if (timer != null && pollInterval > 0)
            timer.start(pollInterval);
    }

    /**
     * Handle a timer tick.
     */
    private void onTimerTick() {

        // End of stream stops the timer without logging, and other I/O failures are logged first;
        // both go to handleError. Any other exception is only logged, so the timer keeps running
        // for the next tick.
        try {
            checkUniverses();
        }
        catch (EOFException ex) {
            stopTimer();
            handleError(ex);
        }
        catch (IOException ex) {
            stopTimer();
            LOGGER.warning("Universes could not be checked:" + ex);
            handleError(ex);
        }
        catch (Exception ex) {
            LOGGER.severe("Unexpected exception in timer task:" + ex);
        }
    }

    /**
     * Stop the timer
     */
    private void stopTimer() {

        // The stop call only happens when isRunning() reports true.
        if (timer != null && timer.isRunning()) {
            timer.stop(50);
            LOGGER.fine("Art-Net timer canceled");
        }
    }

    /*
     * Start Art-Net IO.
     */
    @Override
    protected void onStart() {

        sender.open();
        // A reply returned directly by the request is handled here; other poll replies the sender
        // receives reach onPollReply through dispatch.
        sendPoll();
    }

    @Override
    protected void onStop() {
    }

    /*
     * Send all universes and start the timer.
     */
    @Override
    protected void onActivate() {

        running = true;

        // Every known universe is sent, changed or not, so nodes receive the full state on
        // activation.
        for (DmxUniverse universe : (Iterable<DmxUniverse>) universes)
            sender.send(universe);

        startTimer();
    }

    /*
     * Do not send DMX any more. Do not stop polling though!
     */
    @Override
    protected void onDeactivate() {

        running = false;
        stopTimer();
        super.onDeactivate();
    }

    /*
     * Close I/O.
     */
    @Override
    protected void onClose() {

        sender.close();
    }

    /**
     * Send a poll packet.
     */
    private void sendPoll() {

        ArtNetPacket reply = sender.request(ArtNetPacket.of(0, 0));

        if (reply != null)
            onPollReply(reply);
    }

    @Override
    protected boolean handleSpeed(LocSpeedInfo info, int speed) {

        return false;
    }

    @Override
    protected boolean handleLocation(LocationTarget target, int length, int portNumber) {

        return false;
    }

    @Override
    public void onFeedback(TrackPart part, FeedbackState accessory, int number) {
        
        // deliver runs for every DMX512 part before any chain or universe check, while forward is
        // called only on the paths below.
        if (part.getType() != AccessoryType.DMX512)
            return;

        deliver(part, accessory);
        
        BitChain chain = part.getChain();
        
        // Without a channel chain there is nothing to write, so the feedback is only forwarded.
        if (chain == null || chain.isEmpty()) {
            forward(part, accessory);
            return;
        }
        
        DmxUniverse universe = universes.findUniverse(part.getAddress());

        // An unknown universe or a part that is not a light ends processing without forwarding.
        if (universe == null || !(part instanceof LightPart))
            return;

        SignalAspectType aspect = ((LightPart) part).getAspect();
        SignalState state = (SignalState) accessory;
        int size = aspect.size();

        if (size > 0) {
            // Channels follow the chain links and then continue one by one after the last link.
            // With chain 10 then 20 and a three-value aspect, channels 10, 20 and 21 are written;
            // a single link 10 writes 10, 11 and 12. setChannel ignores channels outside 1 to 512.
            int channel = chain.getFirst();
            BitChain next = chain.getNext();

            for (int i = 0; i < size; i++) {
                universe.setChannel(channel, aspect.valueAt(i, state, Byte.SIZE));
                
                if (next != null) {
                    channel = next.getFirst();
                    next = next.getNext();
                }
                else {
                    channel++;
                }
            }

            // With a timer, the next tick sends this universe because setChannel marked it
            // changed; when inactive, nothing is sent here.
            if (running && timer == null)
                sender.send(universe);

            // Forwarding happens only when the aspect has values, so a zero-size aspect writes and
            // forwards nothing.
            forward(part, accessory);
        }
    }

    @Override
    public final void release(TrackPart part) {
        // Not relevant for DMX signals.
    }

    /*
     * Send pending universes if they were modified.
     */
    private void checkUniverses() throws IOException {

        // Only universes flagged as changed are resent, so a tick with no feedback sends nothing.
        for (DmxUniverse u : (Iterable<DmxUniverse>) universes)
            if (u.isChanged())
                sender.send(u);
    }

    /*
     * Handle received packets.
     */
    private void dispatch(ArtNetPacket packet) {

        switch (packet.getOpCode()) {
        case POLL_REPLY:
            onPollReply(packet);
            break;

        default:
            LOGGER.fine("Unknown " + packet);
        }
    }

    /*
     * Process a received Poll Reply
     */
    private void onPollReply(ArtNetPacket packet) {

        if (packet.getLength() < 194) {
            LOGGER.warning("Poll Reply too short " + packet);
            return;
        }

        String shortName = packet.getString(26, 18);
        // Only the low nibble counts, so the port loop runs 0 to 15 times; zero ports ends
        // processing before any universe or node is recorded.
        int portCount = packet.byteAt(173) & 0x0f;

        if (portCount == 0) {
            LOGGER.config("No ports available for " + shortName);
            return;
        }

        int before = universes.size();
        String description = packet.getString(44, 64);

        // Example: byte 18 = 0x01 and byte 19 = 0x23 give 0x100 | 0x30 = 0x130, because only the
        // low nibble of byte 19 is kept and shifted up four bits.
        int address = packet.byteAt(18) << 8 | (packet.byteAt(19) & 0x0f) << 4;
        int oem = packet.getByte(20);
        
        // Bytes 24-25 go to bits 32-47 and the OEM code into bits 16-31; getByte reads the two
        // OEM bytes 20-21 unsigned, so nothing sign-extends.
        long base = ((long) packet.getUnsignedShort(24) << 16 | oem) << 16;

        // Ports whose switch nibble is zero share this address, and it is also the key for the
        // node record.
        DeviceAddress baseAddress = DeviceAddress.of(base);
        
        for (int i = 0; i < portCount; i++) {
            int type = packet.byteAt(174 + i);

            // A port qualifies only with bit 0x80 set and every bit of 0x2f clear: 0x80 and 0xC0
            // pass, while 0x81 and 0xA0 do not.
            if ((type & 0x80) != 0 && (type & 0x2f) == 0) {
                int switchIn = (packet.byteAt(190 + i) & 0x0f);
                // A non-zero switch nibble is ORed into the low bits of the base, so switch 3
                // turns a base ending in 0000 into one ending in 0003.
                DeviceAddress ad2 = switchIn == 0 ? baseAddress : DeviceAddress.of(base | switchIn);
                
                // A repeated address returns the existing universe, so a repeated reply adds
                // nothing and the size check below fails.
                universes.getOrCreate(ad2, shortName, description);
            }
        }

        // The node and accessory lists are republished only when this reply added at least one
        // universe.
        if (universes.size() != before) {
            Version version = Version.of(packet.byteAt(16), packet.byteAt(17));
            String vendor = VendorNames.nameOf(oem);
            Map map = MapFactory.newHashMapWithCapacity(5);
            
            map.put("name", shortName);
            map.put("vendor", vendor);
            map.put("address", address);
            map.put("ports", portCount);
            map.put("version", version);
            map.put("description", description);
            
            addNode(baseAddress, map);
            
            sendAccessories();
        }
    }

    /**
     * Add a node and publish the node list if it is new.
     */
    private synchronized void addNode(DeviceAddress address, Map attributes) {

        // If a node already matches the address, it is kept and nothing is published.
        for (DeviceInfo info : (Iterable<DeviceInfo>) nodes)
            if (info.getDevice().matches(address))
                return;

        nodes = nodes.add(DeviceInfo.create(address, attributes));
        // The whole node list is published each time, under an empty group name.
        publish(DeviceGroup.ofNameAndList("", nodes));
    }

    /**
     * Create an accessory from the given universe.
     */
    private Node toAccessory(DmxUniverse universe) {

        // The label joins the universe name and its subnet nibble with an arrow, for example
        // "Dimmer → 2".
        String label = universe.getName() + " \u2192 " + universe.getSubnet();

        return new Node(NodeKind.ACCESSORY, universe.getAddress(), label, universe.getDescription());
    }

    /**
     * Publish all known universes as accessories.
     */
    private void sendAccessories() {

        // The accessory list is rebuilt from all universes, not just those added by the latest
        // reply.
        publishNodes(NodeList.of(ImmutableList.mapCollection(universes.getUniverses(), (Function<DmxUniverse, Node>) this::toAccessory)));
    }

}
