package nl.gallafen.train.control.decoder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import nl.gallafen.train.control.remote.RemoteStation;
import nl.gallafen.train.decoder.XpressNetStation;
import nl.gallafen.train.loconet.CommandStation;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.remote.Remote;
import nl.gallafen.train.remote.RemoteType;
import nl.gallafen.train.z21.Z21Settings;
import nl.gallafen.util.concurrent.Threads;

/**
 * De Z21 wlan muis als afstandsbediening van de gegeven context: een server op de Z21 UDP poort
 * die elke wlan muis (adres en poort) een eigen XpressNetStation geeft.
 */
public final class Z21Remote implements Remote, RemoteStation.StationInterface, CommandStation
{
   private static final Logger LOG = Logger.getLogger(Z21Remote.class.getName());

   /**
    * De context die met de wlan muis wordt bediend.
    */
   private final TrainContext context;

   /**
    * Of de afstandsbediening is opgestart.
    * Mag niet worden gewijzigd buiten synchronized(this).
    */
   private boolean running;

   /**
    * De socket op de Z21 poort, zolang de afstandsbediening loopt.
    */
   private volatile DatagramSocket socket;

   /**
    * De aangemelde wlan muizen per adres en poort.
    * Mag niet worden gewijzigd buiten synchronized(this).
    */
   private final Map<SocketAddress, XpressNetStation> stations = new HashMap<>();

   public Z21Remote(final TrainContext context)
   {
      this.context = context;
   }

   /**
    * Opvragen van de bediende context.
    */
   public TrainContext getContext()
   {
      return context;
   }

   @Override
   public String getName()
   {
      return "WLANmaus";
   }

   @Override
   public RemoteType getType()
   {
      return RemoteType.Z21;
   }

   public synchronized boolean isRunning()
   {
      return running;
   }

   @Override
   public synchronized void start() throws IOException
   {
      if (running)
      {
         return;
      }
      final DatagramSocket s = new DatagramSocket(Z21Settings.PORT);
      socket = s;
      running = true;
      Threads.start(getName() + " Receiver", () -> receive(s));
   }

   @Override
   public synchronized void stop() throws IOException
   {
      if (!running)
      {
         return;
      }
      running = false;
      socket.close();
      socket = null;
      for (final XpressNetStation station : stations.values())
      {
         station.logoff();
      }
      stations.clear();
   }

   /**
    * Geeft elk ontvangen pakket aan de station van de afzender, tot de socket wordt gesloten. Een
    * nieuwe afzender wordt alleen bewaard als hij zijn eerste pakket goed aanlevert.
    */
   private void receive(final DatagramSocket s)
   {
      final byte[] buffer = new byte[2048];
      final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      while (!s.isClosed())
      {
         try
         {
            s.receive(packet);
         }
         catch (IOException e)
         {
            if (!s.isClosed())
            {
               LOG.warning("WLANmaus: " + e);
            }
            continue;
         }
         final SocketAddress from = packet.getSocketAddress();
         XpressNetStation station;
         synchronized (this)
         {
            station = stations.get(from);
         }
         if (station != null)
         {
            station.parseMessage(buffer, packet.getLength());
         }
         else
         {
            station = new XpressNetStation(this, packet.getAddress(), packet.getPort());
            if (station.parseMessage(buffer, packet.getLength()))
            {
               synchronized (this)
               {
                  stations.put(from, station);
               }
            }
         }
      }
   }

   @Override
   public TrainContext getBus()
   {
      return context;
   }

   @Override
   public CommandStation getTrackPower()
   {
      return this;
   }

   @Override
   public void powerOn()
   {
      context.setGo();
   }

   @Override
   public void powerOff()
   {
      context.setStop();
   }

   @Override
   public void send(final byte[] data, final int length, final InetAddress address, final int port) throws IOException
   {
      final DatagramSocket s = socket;
      if (s != null)
      {
         s.send(new DatagramPacket(data, length, new InetSocketAddress(address, port)));
      }
   }
}
