package nl.gallafen.train.control;

import nl.gallafen.train.model.ControlType;

/**
 * An interface connection as the one that drives items of a control type; an editor offers the
 * bindings of the item's control type to choose from.
 */
public final class ConnectionBinding {

  private final Connection2 connection;

  private final ControlType controlType;

  public ConnectionBinding(Connection2 connection, ControlType controlType) {
    this.connection = connection;
    this.controlType = controlType;
  }

  public Connection2 getConnection() {
    return connection;
  }

  public ControlType getControlType() {
    return controlType;
  }

  /**
   * Shown as the description of its connection.
   */
  @Override
  public String toString() {
    return connection.getDescription();
  }
}
