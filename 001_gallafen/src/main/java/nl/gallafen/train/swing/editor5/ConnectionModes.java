/*
 * Choice field of operational modes whose list of offered modes can be switched among three sets:
 * client, view and server. A new field starts with the client set. Clearing the selection falls
 * back to stand-alone, which is in every set.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.OperationalMode;

/**
 * Input field for controlling the network mode.
 */
public final class ConnectionModes extends ChoiceField {

  //--- initialization ----------------------------------------------------------------
  /**
   * Creates an instance.
   */
  public ConnectionModes(String keyLabel) {

    super(keyLabel, null);
    setClientModes();

  }

  /**
   * Only stand-alone and client are offered; this is the set a new field starts with.
   */
  public void setClientModes() {

    setItems(
        new OperationalMode[] { OperationalMode.STAND_ALONE, OperationalMode.CLIENT });
  }

  public void setViewModes() {

    setItems(
        new OperationalMode[] { OperationalMode.STAND_ALONE, OperationalMode.CLIENT, OperationalMode.VIEW });
  }

  /**
   * The widest set: every mode the other two setters offer, plus server and master.
   */
  public void setServerModes() {

    setItems(
        new OperationalMode[] { OperationalMode.STAND_ALONE, OperationalMode.SERVER, OperationalMode.MASTER,
            OperationalMode.CLIENT, OperationalMode.VIEW });

  }

  //--- ChoiceField methods -----------------------------------------------------------
  @Override
  public void clearSelection() {
    // Stand-alone is chosen as the cleared state because it is the one mode offered by all three
    // item sets.
    setSelected(OperationalMode.STAND_ALONE);
  }

  /**
   * Returns the selected mode.
   */
  public OperationalMode getSelection() {
    return (OperationalMode) getSelected();
  }

  public void setSelection(OperationalMode mode) {
    setSelected(mode);
  }
}
