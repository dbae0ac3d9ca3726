/*
 * Drives an Art-Net session that turns DMX512 accessory output into channel values of universes
 * found through poll replies. On open, the requester thread starts and a poll is sent. Each usable
 * port in a reply becomes a universe in the shared list, and new nodes and universes are
 * published. Dimmer values go into the matching universe, which is sent at once or left for a
 * periodic timer that resends only changed universes.
 */
package nl.gallafen.train.artnet;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.accessory.BufferedSession;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.accessory.PeriodicTask;
import nl.gallafen.train.channel.Entity;
import nl.gallafen.train.channel.Node;
import nl.gallafen.train.channel.NodeSet;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.DimmableAccessory;
import nl.gallafen.train.model.DimmerInfo;
import nl.gallafen.train.model.Indication;
import nl.gallafen.train.model.NodeItem;
import nl.gallafen.train.model.NodeItemType;
import nl.gallafen.train.model.ProductModel;
import nl.gallafen.train.model.RailComEntry;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class ArtNetInterface extends BufferedSession {
    private static final Logger logger = Logger.getLogger(ArtNetInterface.class.getName());
    
    private final ArtNetRequester requester;
    private final ArtNetUniverseList universeList;
    private final int timerPeriod;
    private final PeriodicTask timer;
    
    public ArtNetInterface(DeviceIo materials, ArtNetNode differentiator) {
        super(differentiator, 0, 32768);
        timerPeriod = differentiator.getTimerPeriod();
        // The timer exists only for a positive period; without it each accessory change is sent
        // directly once the session is running.
        timer = (timerPeriod > 0) ? new PeriodicTask("Art-Net timer", this::onTimer)
                                  : null;
        requester = new ArtNetRequester(materials, differentiator.getErrorListener(),
                                        packet -> dispatch((ArtNetPacket)packet));
        universeList = new ArtNetUniverseList();
    }
    
    private void startTimer() {
        if (timer != null && timerPeriod > 0)
            timer.start(timerPeriod);
    }
    
    private void onTimer() {
        try {
            // Lets the compiler accept the catch clauses below
            if (false) {
                throw (EOFException)null;
            }
            sendChangedUniverses();
        } catch (EOFException eofe) {
            stopTimer();
            reportFailure(eofe);
        } catch (IOException ioe) {
            stopTimer();
            logger.warning("Universes could not be checked:" + ioe);
            reportFailure(ioe);
        } catch (Exception thw) {
            logger.severe("Unexpected exception in timer task:" + thw);
        }
    }
    
    private void stopTimer() {
        if (timer != null && !timer.isShutdown()) {
            timer.shutdownGracefully(50);
            logger.fine("Art-Net timer canceled");
        }
    }

    @Override
    protected void onOpen() {
        // The reader must run before the poll, because sendPoll blocks until a reply is read or
        // the request gives up.
        requester.start();
        sendPoll();
    }

    @Override
    protected void onPrepare() {
    }

    private volatile boolean running = false;
    
    @Override
    protected void onReady() {
        running = true;
        // Values set before the session was ready were not sent, so every known universe is sent
        // once here before the timer takes over.
        for (ArtNetUniverse universe : universeList)
            requester.sendDmx(universe);
        startTimer();
    }

    @Override
    public void onStop() {
        stopTimer();
        super.onStop();
    }
    
    @Override
    protected void onClose() {
        requester.stop();
    }

    private void sendPoll() {
        ArtNetPacket reply = requester
            .request(ArtNetPacket.createPoll(0, 0));
        if (reply != null)
            handlePollReply(reply);
    }

    @Override
    public final void accessoryRelease(Accessory accessory) {
    }
    
    @Override
    protected boolean sendSpeed(LocoAddress address, int payload) {
        return false;
    }
    
    @Override
    protected boolean sendFrame(Frame2 message, int ds, int lastBit) {
        return false;
    }
    
    @Override
    public void onAccessoryOutput(Accessory accessory, Address3 address, int power) {
        // Other protocols return before beginUpdate, so no update is opened for them.
        if (accessory.getProtocol() != ProductModel.DMX512)
            return;

        beginUpdate(accessory, address);
        
        RailComEntry railCom = accessory.getRailComEntry();
        if (railCom != null && !railCom.isUnused()) {
            ArtNetUniverse universe = universeList.find(accessory.getNodeAddress());
            if (universe != null && accessory instanceof DimmableAccessory) {
                DimmerInfo info = ((DimmableAccessory)accessory).getDimmerInfo();
                Indication indi = (Indication)address;
                int dimmerCount = info.getDimmerCount();
                if (dimmerCount > 0) {
                    int absAddr = railCom.getNumber();
                    RailComEntry second = railCom.getNext();
                    // Channels start at the first entry's number. Each further dimmer takes the
                    // next chained entry's number, or the previous channel plus one once the chain
                    // ends. With first number 10 and one chained entry 20, three dimmers write
                    // channels 10, 20 and 21.
                    for (int index = 0; index < dimmerCount; ++index) {
                        int value = info.getValue(index, indi, 8);
                        universe.setValue(absAddr, value);
                        if (second != null) {
                            absAddr = second.getNumber();
                            second = second.getNext();
                        } else {
                            ++absAddr;
                        }
                    }
                    // Without a periodic timer the universe is sent right away;
                    // with one, the timer sends the changed universes.
                    if (running && timer == null)
                        requester.sendDmx(universe);
                }
            }
            // The update begun above is completed also when no universe is found, the accessory
            // is not dimmable or it has no dimmers.
            completeUpdate(accessory, address);
        } else {
            // With no RailCom entry, or an unused one, nothing is written but the opened update is
            // still completed.
            completeUpdate(accessory, address);
        }
    }

    private void sendChangedUniverses() {
        for (ArtNetUniverse universe : universeList) {
            // Sending clears the changed flag through copyTo, so each change is sent once.
            if (universe.isChanged())
                requester.sendDmx(universe);
        }
    }
    
    private void dispatch(ArtNetPacket event) {
        // Only poll replies are acted on; every other op code is logged at fine level.
        switch (event.getOpCode()) {
        case POLL_REPLY: handlePollReply(event); break;
        default:         logger.fine("Unknown " + event); break;
        }
    }
    
    private void handlePollReply(ArtNetPacket event) {
        // Fields are read at fixed offsets of the Art-Net poll reply, so a reply shorter than 194
        // bytes is rejected before any of them is read.
        if (event.length() < 194) {
            logger.warning("Poll Reply too short " + event);
            return;
        }
        final String shortName = event.getString(26, 18);
        // Only the low four bits of byte 173 count, so at most 15 ports are examined.
        final int portCount = event.byteAt(173) & 0x0F;

        if (portCount == 0) {
            logger.config("No ports available for " + shortName);
            return;
        }
        
        // The size is remembered so the node is published only when this reply adds a universe;
        // repeated replies from a known node publish nothing.
        final int universeCount = universeList.size();

        final String longName = event.getString(44, 64);
        // Byte 18 becomes the high byte and the low nibble of byte 19 fills bits 4 to 7; bytes
        // 0x01 and 0x23 give 0x130.
        final int netSub = (event.byteAt(18) << 8) | ((event.byteAt(19) & 0x0F) << 4);
        final int vendorCode = event.getByte(20);
        // The value at offset 24 and the vendor code are packed and shifted left by 16, leaving
        // the low bits free for a sub-universe number.
        final long vendorBits = (((long)event.getWord(24) << 16) | (long)vendorCode) << 16;
        final DeviceAddress nodeAddress = DeviceAddress.of(vendorBits);
        for (int port = 0; port < portCount; ++port) {
            final boolean valid = (event.byteAt(174 + port) & 0x80) != 0;
            // A port is taken only when bit 0x80 of its byte from offset 174 onward is set and
            // bits 0x2F are all clear.
            if (valid && (event.byteAt(174 + port) & 0x2F) == 0) {
                int subUniv = event.byteAt(190 + port) & 0x0F;
                // Sub-universe 0 reuses the node address itself; other numbers are ORed into the
                // low bits.
                DeviceAddress universeAddress = (subUniv == 0) ? nodeAddress
                                       : DeviceAddress.of(vendorBits | subUniv);
                universeList.findOrAdd(universeAddress, shortName, longName);
            }
        }
        
        if (universeList.size() != universeCount) {
            final Version version = Version.of(event.byteAt(16), event.byteAt(17));
            final String manufacturer = Vendor.describe(vendorCode);

            Map configuration = MapFactory.newHashMapWithCapacity(5);
            configuration.put("name", shortName);
            configuration.put("vendor", manufacturer);
            configuration.put("address", netSub);
            configuration.put("ports", portCount);
            configuration.put("version", version);
            configuration.put("description", longName);

            addNode(nodeAddress, configuration);
            publishAccessories();
        }
    }

    private ImmutableList nodes = ImmutableList.empty();
    
    /**
     * Synchronized because replies reach this through both sendPoll and dispatch; an address
     * already present leaves the list and the published node unchanged.
     */
    private synchronized void addNode(Address2 nodeAddress, Map configuration) {
        for (Entity entity : (Iterable<Entity>)nodes) {
            if (entity.getAddress().isSame(nodeAddress))
                return;
        }
        nodes = nodes.append(Entity.of(nodeAddress, configuration));
        publish(Node.of("", nodes));
    }
    
    private NodeItem toAccessory(ArtNetUniverse universe) {
        // The display name joins the short name, an arrow and the sub-universe number, for example
        // "Node → 3".
        final String displayName = universe.getName()
                                         + " \u2192 "
                                         + universe.getSubUniverse();
        return new NodeItem(NodeItemType.ACCESSORY, universe.getNode(),
                                displayName, universe.getDescription());
    }

    private void publishAccessories() {
        // The accessory set is rebuilt from the full universe list on each publish.
        publish(NodeSet.of(ImmutableList.mapCollection(universeList.getUniverses(),
                (Function<ArtNetUniverse, NodeItem>)this::toAccessory)));
    }
}
