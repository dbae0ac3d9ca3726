/*
 * Lists the feedback bus kinds, each with a display label that toString returns; BUS has no
 * explicit label and uses its constant name.
 */
package nl.gallafen.train.feedback;

/** The bus the feedback modules are connected to.
 */
public enum FeedbackBus {
  S88("S88 GFP"),
  S88N("S88N GFP3"),
  LINKS88("S88 Link"),
  BUS
  ;

  private final String label;

  private FeedbackBus() {
    label = name();
  }

  private FeedbackBus(final String label) {
    this.label = label;
  }


  public String getLabel() {
    return label;
  }


  @Override
  public String toString() {
    return label;
  }

  public boolean isBus() {
    return this == BUS;
  }
}
