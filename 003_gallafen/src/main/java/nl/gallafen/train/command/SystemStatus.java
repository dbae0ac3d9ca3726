/*
 * Named system states, each carrying the display text returned by getDescription.
 */
package nl.gallafen.train.command;

public enum SystemStatus {
  HOT("HOT!!"),
  HALTED("Halted"),
  INT_SHORT("Int. Short"),
  EXT_SHORT("Ext. Short"),
  PT_SHORT("Prog. Track Short"),
  RS_SHORT("Other Short"),
  RS232_OVERFLOW("RS232 Overflow"),
  MEMORY("Memory?");

  final private String description;

  private SystemStatus(String description) {
    this.description = description;
  }

  public String getDescription() {
    return description;
  }
}
