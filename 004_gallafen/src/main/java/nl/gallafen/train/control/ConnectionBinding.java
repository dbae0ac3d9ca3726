package nl.gallafen.train.control;

import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainUtils;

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
   * Equal to another binding of the same connection and control type.
   */
  @Override
  public boolean equals(Object other) {
    if (!(other instanceof ConnectionBinding)) {
      return false;
    }
    ConnectionBinding binding = (ConnectionBinding) other;
    return connection == binding.connection && controlType == binding.controlType;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(connection) * 31 + (controlType == null ? 0 : controlType.hashCode());
  }

  /**
   * Shown by the name of its connection, as the selectors show a connection.
   */
  @Override
  public String toString() {
    return TrainUtils.nameOf(connection);
  }
}
