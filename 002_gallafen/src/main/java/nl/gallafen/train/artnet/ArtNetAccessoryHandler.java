package nl.gallafen.train.artnet;

import java.io.EOFException;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractAccessoryHandler;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.SpeedStepInfo;
import nl.gallafen.train.node.ElementList;
import nl.gallafen.train.node.Node;
import nl.gallafen.train.node.NodeGroup;
import nl.gallafen.train.model.AddressChain;
import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LightColor;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.LightType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.common.MapFactory;

/**
 * Art-Net driver: discovers DMX universes by polling and sends signal channel values to them.
 */
public final class ArtNetAccessoryHandler extends AbstractAccessoryHandler
{
   private static final Logger LOGGER = Logger.getLogger(ArtNetAccessoryHandler.class.getName());

   private final ArtNetSender sender;
   private final UniverseList universes;
   private final int interval;
   private final EventTimer timer;
   private ImmutableList nodes = ImmutableList.empty();
   private volatile boolean running = false;

   public ArtNetAccessoryHandler(Connection connection, ArtNetFactory factory)
   {
      super(factory, 0, 32768);

      interval = factory.getInterval();
      // An interval of zero or less means no timer; dirty universes are then not polled, and
      // setSwitch sends each change itself.
      timer = interval <= 0 ? null : new EventTimer("Art-Net timer", this::onTimerTick);
      sender = new ArtNetSender(connection, factory.getOwner(), this::handleArtPacket);
      universes = new UniverseList();
   }

   private void startTimer()
   {
      if(timer != null && interval > 0) timer.start(interval);
   }

   private void onTimerTick()
   {
      try
      {
         sendDirtyUniverses();
      }
      catch(EOFException e)
      {
         stopTimer();
         reportError(e);
      }
      catch(IOException e)
      {
         stopTimer();
         LOGGER.warning("Universes could not be checked:" + e);
         reportError(e);
      }
      catch(Exception e)
      {
         LOGGER.severe("Unexpected exception in timer task:" + e);
      }
   }

   private void stopTimer()
   {
      // A started timer is stopped, also from within one of its own ticks.
      if(timer != null && !timer.isIdle())
      {
         timer.stop(50);
         LOGGER.fine("Art-Net timer canceled");
      }
   }

   @Override
   protected void loadAccessories()
   {
      sender.start();
      sendPollRequest();
   }

   @Override
   protected void loadFunctions()
   {
   }

   @Override
   protected void onStartupDone()
   {
      // Set before the first sends so that setSwitch, which checks this flag, sends right away
      // once startup is done.
      running = true;
      for(DmxUniverseData universe : universes) sender.sendUniverse(universe);
      startTimer();
   }

   @Override
   public void onStop()
   {
      stopTimer();

      super.onStop();
   }

   @Override
   protected void onInit()
   {
      sender.stop();
   }

   private void sendPollRequest()
   {
      // The reply is handled here during startup; later replies arrive through handleArtPacket.
      ArtNetPacket poll = sender.exchange(ArtNetPacket.createPoll(0, 0));
      if(poll != null) handlePollReply(poll);
   }

   @Override
   public void setSwitch(TrackElement element, State state, int output)
   {
      if(element.getOutputDevice() != FeedbackMode.DMX512) return;

      beginSwitch(element, state);
      AddressChain address = AddressChain.of(element.getAddresses());
      if(address == null || address.isEmpty())
      {
         endSwitch(element, state);
         return;
      }

      DmxUniverseData universe = universes.findUniverse(element.getIdentifier());
      // An unknown universe or a non-signal element ends the switch without setting anything.
      if(universe == null || !(element instanceof LightAccessory))
      {
         endSwitch(element, state);
         return;
      }

      LightType sig = ((LightAccessory) element).getLamp();
      LightColor color = (LightColor) state;
      int count = sig.getChannelCount();
      // Nothing is set when the lamp count is zero, but the switch is still ended.
      if(count > 0)
      {
         int channel = address.getAddress();
         address = address.getNext();
         for(int pos = 0; pos < count; pos++)
         {
            int value = sig.getChannelLevel(pos, color, 8);
            universe.setChannel(channel, value);

            // Once the address chain runs out, the remaining lamps take consecutive channels after
            // the last chained address.
            if(address == null)
               channel++;
            else
            {
               channel = address.getAddress();
               address = address.getNext();
            }
         }

         // without a timer the universe is sent right away
         if(running && timer == null)
            sender.sendUniverse(universe);
      }

      endSwitch(element, state);
   }

   @Override
   @SuppressWarnings("unused")
   public final void getAccessory(TrackElement element)
   {
   }

   private void sendDirtyUniverses() throws IOException
   {
      for(DmxUniverseData universe : universes)
         if(universe.isDirty())
            sender.sendUniverse(universe);
   }

   private void handleArtPacket(ArtNetPacket packet)
   {
      switch(packet.getOpCode())
      {
         case POLL_REPLY:
            handlePollReply(packet);
            break;
         default:
            LOGGER.fine("Unknown " + packet);
      }
   }

   private void handlePollReply(ArtNetPacket poll)
   {
      // Offsets up to 193 are read below (port values at 190..193), so a shorter reply is rejected
      // before any field is read.
      if(poll.getLength() < 194)
      {
         LOGGER.warning("Poll Reply too short " + poll);
         return;
      }

      String shortName = poll.getString(26, 18);
      // Only the low nibble of byte 173 counts as the port count; zero means the node offers
      // nothing to drive.
      int portCount = poll.byteAt(173) & 0xF;
      if(portCount == 0)
      {
         LOGGER.config("No ports available for " + shortName);
         return;
      }

      int size = universes.size();
      String longName = poll.getString(44, 64);
      // Node address packs the byte at 18 into bits 8..15 and the low nibble of byte 19 into bits
      // 4..7; the low nibble stays zero. Example: bytes 0x01 and 0x23 give 0x130.
      int address = (poll.byteAt(18) << 8) | ((poll.byteAt(19) & 0xF) << 4);
      int code = poll.getByte(20);
      // The word at 24 and the short at 20 are combined, then shifted 16 more bits so the low bits
      // stay free for the port value ORed in below.
      long mac = ((long) poll.getWord(24) << 16) | code;
      mac <<= 16;
      Identifier nodeAddress = Identifier.of(mac);

      for(int n = 0; n < portCount; n++)
      {
         int flags = poll.byteAt(174 + n);
         boolean out = (flags & 0x80) != 0;
         // An output port whose flags have any of the 0x2F bits set is skipped and gets no
         // universe.
         boolean error = (flags & 0x2F) != 0;
         if(out && !error)
         {
            // A port value of 0 maps to the node identifier itself, so that port and a node
            // without a port value share one universe.
            int part = poll.byteAt(190 + n) & 0xF;
            Identifier id = part == 0 ? nodeAddress : Identifier.of(mac | part);
            universes.getOrCreate(id, shortName, longName);
         }
      }

      // new universes found: register the node and republish the accessories
      if(universes.size() != size)
      {
         Version version = Version.of(poll.byteAt(16), poll.byteAt(17));
         String vendor = Vendor.describe(code);
         Map info = MapFactory.newMap(5);
         info.put("name", shortName);
         info.put("vendor", vendor);
         info.put("address", address);
         info.put("ports", portCount);
         info.put("version", version);
         info.put("description", longName);
         addNode(nodeAddress, info);
         publishAccessories();
      }
   }

   private synchronized void addNode(Identifier address, Map info)
   {
      // Adding is skipped for an address that is already listed, so a node is published only once.
      for(Node node : (Iterable<Node>) nodes)
         if(node.getAddress().equalsId(address))
            return;
      nodes = nodes.append(Node.of(address, info));
      publish(NodeGroup.of("", nodes));
   }

   @Override
   @SuppressWarnings("unused")
   protected boolean isStepAllowed(LocSpeedInfo info, int input)
   {
      return false;
   }

   @Override
   @SuppressWarnings("unused")
   protected boolean canWriteFunction(SpeedStepInfo info, int localAddress, int output)
   {
      return false;
   }

   private TrainDescriptor describeUniverse(DmxUniverseData universe)
   {
      String name = universe.getName() + " → " + universe.getPort();
      return new TrainDescriptor(HardwareType.ACCESSORY, universe.getAddress(), name, universe.getDescription());
   }

   private void publishAccessories()
   {
      publish(ElementList.of(ImmutableList.mapCollection(universes.getList(), (Function<DmxUniverseData, TrainDescriptor>) this::describeUniverse)));
   }
}
