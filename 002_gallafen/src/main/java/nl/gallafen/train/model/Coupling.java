package nl.gallafen.train.model;

/**
 * The coupling of a vehicle: whether it is connected to the vehicles of its train.
 */
public class Coupling {

  /**
   * Whether the coupling is connected.
   */
  private boolean connected;

  /**
   * @return whether the coupling is connected
   */
  public boolean isConnected() {
    return connected;
  }

  /**
   * Sets whether the coupling is connected.
   * @param connected the state to set
   */
  public void setConnected(boolean connected) {
    this.connected = connected;
  }
}
