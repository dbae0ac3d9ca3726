/*
 * Serves only control types whose isFeedbacks() holds. For each connection it builds a
 * FeedbackDevice with this factory as its back-link. That device takes its owner from the factory
 * and routes bus responses to its own dispatcher.
 */
package nl.gallafen.train.control.rclink;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.ControlType;

/**
 * A factory for feedback devices.
 */
public final class FeedbackFactory extends AbstractStationInterface {

  //-----------------------------------------------------------------------------------------------
  // CONSTRUCTOR
  //-----------------------------------------------------------------------------------------------

  public FeedbackFactory(final ConnectionSettings info) {
    
    super(info);
  }

  //-----------------------------------------------------------------------------------------------
  // METHODS
  //-----------------------------------------------------------------------------------------------

  @Override
  public boolean accepts(final ControlType type) {
    
    // Only device types that are feedbacks are handled by this factory.
    return type.isFeedbacks();
  }

  @Override
  public Device2 createHandler(final Connection conn) {
    
    // Each call returns a new device, and no instance is kept or shared between connections.
    return new FeedbackDevice(conn, this);
  }

}
