package nl.gallafen.train.control.driver;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.DecoderProvider;
import nl.gallafen.train.control2.DecoderBase;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.util.ImmutableList;

/**
 * Base for the interfaces whose driver exchanges whole buffers with its device. Subclasses name the
 * kind of device, the size of its buffer, the control types they take, and build the driver for a
 * connection. Their transmission interval is kept as that of the other module interfaces.
 */
public abstract class AbstractDriverFactory extends DecoderBase {

  /** The first address of the device; addresses of its outputs count on from it. */
  private final int firstAddress;

  protected AbstractDriverFactory(CommandStationContext context, int firstAddress) {
    super(context);
    this.firstAddress = firstAddress;
  }

  public final int getFirstAddress() {
    return firstAddress;
  }

  /**
   * @return the size in bytes of the buffers the driver sends and receives
   */
  public abstract int getBufferSize();

  public abstract DecoderMode getType();

  public abstract DecoderProvider createFilter(ControlType type);

  public abstract ImmutableList getCapabilities(ElementType type);

  public abstract boolean supports(ControlType type);

  public abstract ControllerListener createDriver(Connection connection);

  @Override
  public final DecoderMode getCategory() {
    return getType();
  }

  @Override
  public final DecoderProvider getProvider(ControlType type) {
    return createFilter(type);
  }

  @Override
  public final ImmutableList getAspects(ElementType type) {
    return getCapabilities(type);
  }

  @Override
  public final boolean isSupported(ControlType type) {
    return supports(type);
  }

  @Override
  public final ControllerListener createState(Connection connection) {
    return createDriver(connection);
  }
}
