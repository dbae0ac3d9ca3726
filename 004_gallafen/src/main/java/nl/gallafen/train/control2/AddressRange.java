/*
 * Immutable value pairing a feedback bus name with an inclusive address range.
 * CommandStationClient builds these from a system description and sums their counts to number
 * feedback flags across buses.
 */
package nl.gallafen.train.control2;

public final class AddressRange {
  private final String bus;
  private final int minAddress;
  private final int maxAddress;
  
  public AddressRange(String bus, int minAddress, int maxAddress) {
    this.bus = bus;
    this.minAddress = minAddress;
    this.maxAddress = maxAddress;
  }
  
  public String getBus() {
    return bus;
  }
  
  public int getMinAddress() {
    return minAddress;
  }
  
  public int getMaxAddress() {
    return maxAddress;
  }
  
  /**
   * The range is inclusive: minimum 1 and maximum 16 give 16.
   */
  public int getCount() {
    return maxAddress - minAddress + 1;
  }

  @Override
  public String toString() {
    return getCount() == 0 || (minAddress == 0 && maxAddress == 0) ? bus : bus + " (" + minAddress + " - " + maxAddress + ")";
  }
}
