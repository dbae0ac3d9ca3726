package nl.gallafen.io;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.ListBuilder;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

/**
 * {@linkplain NetworkInterface Network interface} related functionality.
 */
public final class NetworkInterfaceInfo
                                    implements Comparable 
{
   private final NetworkInterface networkInterface;
   private final String displayName;
   private final ImmutableList addresses;

   /**
    * Get a list of interfaces.
    * @return an immutable list, sorted by name, of the interfaces
    *         attached to this host; empty when none could be found
    */
   public static ImmutableList listAll()
   {
      try {
         // getNetworkInterfaces can return null when no interfaces exist, which would throw a
         // NullPointerException here rather than return empty.
         Enumeration nis = NetworkInterface.getNetworkInterfaces();
         ListBuilder intfs =  ListBuilder.create();
         while (nis.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface) nis.nextElement();
            intfs.add(new NetworkInterfaceInfo(ni));
         }
         int n = intfs.size();
         if (n > 0) {
            NetworkInterfaceInfo[] list = (NetworkInterfaceInfo[]) intfs.toArray(
                     (Object[]) new NetworkInterfaceInfo[n]);
            // Sorted by name with case ignored, through compareTo.
            Arrays.sort(list);
            return ImmutableList.ofArray(list);
         }
      }
      catch (SocketException ignore) {}
      return ImmutableList.empty();
   }

   /**
    * Get a specific interface by its name.
    * @return the interface, or <code>null</code> if there is none by that name
    * @throws java.net.SocketException  if an underlying exception occurred
    */
   public static NetworkInterfaceInfo findByName(String name) 
                                                   throws SocketException
   {
      // A null return is kept for an unknown name; no exception is thrown.
      NetworkInterface ni = NetworkInterface.getByName(name);
      return ni != null ? new NetworkInterfaceInfo(ni) : null;
   }
   
   private static ImmutableList collectAddresses(NetworkInterface ni)
   {
      Enumeration addrs = ni.getInetAddresses();
      List list = ListFactory.newList();
      while (addrs.hasMoreElements()) {
         list.add(addrs.nextElement());
      }
      // Addresses are captured once, at construction; later changes to the interface are not seen.
      return ImmutableList.copyOfList(list);
   }

   private static String displayNameOf(NetworkInterface ni)
   {
      String name = ni.getDisplayName();
      // Falls back to the system name when the display name is null.
      if (name == null)
         name = ni.getName();
      return name;
   }

   private NetworkInterfaceInfo(NetworkInterface ni)
   {
      networkInterface = ni;
      displayName = displayNameOf(ni);
      addresses = collectAddresses(ni);
   }

   public String getName()
   {
      return networkInterface.getName();
   }

   public String getDisplayName()
   {
      return displayName;
   }

   /**
    * Get the underlying object.
    */
   public NetworkInterface getNetworkInterface()
   {
      return networkInterface;
   }

   /**
    * Get the addresses belonging to this interface.
    * @return an immutable list with the addresses assigned to this interface
    */
   public ImmutableList getAddresses()
   {
      return addresses;
   }

   /**
    * Describe this interface as a String.
    * @param includeAll  if <code>false</code>, only print IPv4 addresses
    * @return a description, including IP addresses, joined by ','
    */
   public String describe(boolean includeAll)
   {
      StringBuilder sb = new StringBuilder();
      boolean first = true;

      sb.append(displayName);
      sb.append(" : ");
      for (Iterator it = addresses.iterator(); it.hasNext(); )
      {
         InetAddress ia = (InetAddress) it.next();
         // Addresses that are not IPv4 are skipped unless includeAll is set; commas go only
         // between printed addresses, so "eth0 : " can end with nothing after it.
         if (includeAll || ia instanceof Inet4Address) {
            if (first) {
               first = false;
            }
            else {
               sb.append(", ");
            }
            sb.append(ia.getHostAddress());
         }
      }
      return sb.toString();
   }

   public String toString()
   {
      return describe(true);
   }

   public int compareByName(NetworkInterfaceInfo other)
   {
      return getName().compareToIgnoreCase(other.getName());
   }

   public int compareTo(Object o)
   {
      // Throws ClassCastException for objects of any other type.
      return compareByName((NetworkInterfaceInfo) o);
   }
}
