package nl.gallafen.train.loco;

import nl.gallafen.train.control.AbstractInterface;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.util.Grouping;

/**
 * This factory creates {@link LocoHandler} based on a {@link Connection}.
 */
public final class LocoHandlerFactory extends AbstractInterface {

  /**
   * Creates a new factory for a {@link LocoHandler}.
   *
   * @param context the command station context
   */
  public LocoHandlerFactory(final CommandStationContext context) {
    super(context);
  }

  /**
   * Returns a loco handler based on the specified connection.
   *
   * @param inbound the connection
   *
   * @return the loco handler
   */
  public LocoHandler newHandler(final Connection inbound) {
    return new LocoHandler(inbound,
            this);
  }

  /**
   * Only control types reporting feedbacks are supported by handlers from this factory.
   */
  @Override
  public boolean isSupported(final ControlType controlType) {
    return controlType.isFeedbacks();
  }

  @Override
  public Grouping getDirectionMode() {
    return Grouping.HEXES_BACK;
  }

  /**
   * Each call builds a new handler, so no state is shared between connections.
   */
  @Override
  public ControllerListener createState(final Connection inbound) {
    return newHandler(inbound);
  }
}
