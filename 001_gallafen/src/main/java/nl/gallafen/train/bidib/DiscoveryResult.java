/*
 * A discovered host that uses its reported product name, possibly empty, as its label.
 * createRequest runs a discovery with group 4 and size 128, passing magic as both of the first two
 * arguments.
 */
package nl.gallafen.train.bidib;

import java.net.InetAddress;

import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

/**
 * Host found by a BiDiB discovery, with the product name it reported.
 */
public final class DiscoveryResult extends Host {

   private final String name;

   public DiscoveryResult(String name, InetAddress address) {
      super(address);
      this.name = name;
   }

   public String getName() {
      return name;
   }

   @Override
   public String getLabel() {
      return name;
   }

   public final static ImmutableList createRequest(int magic, int versionMajor, int versionMinor) {
      return new DiscoveryRequest(4, 128).discover(magic, magic, versionMajor, versionMinor);
   }

}
