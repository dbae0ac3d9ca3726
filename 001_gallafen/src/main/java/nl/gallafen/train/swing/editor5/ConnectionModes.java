package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ConnectionMode;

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
    // The constructor offers standalone and client modes by default.
    getModel();

  }

  public void getModel() {

    setItems(
        new ConnectionMode[] { ConnectionMode.STAND_ALONE, ConnectionMode.CLIENT });
  }

  public void setViewModes() {

    setItems(
        new ConnectionMode[] { ConnectionMode.STAND_ALONE, ConnectionMode.CLIENT, ConnectionMode.VIEW });
  }

  public void setServerModes() {

    // Server mode lists all five connection modes.
    setItems(
        new ConnectionMode[] { ConnectionMode.STAND_ALONE, ConnectionMode.SERVER, ConnectionMode.MASTER,
            ConnectionMode.CLIENT, ConnectionMode.VIEW });

  }

  //--- ChoiceField methods -----------------------------------------------------------
  @Override
  public void clearSelection() {
    // Clearing falls back to standalone rather than to no selection.
    setSelected(ConnectionMode.STAND_ALONE);
  }
}
