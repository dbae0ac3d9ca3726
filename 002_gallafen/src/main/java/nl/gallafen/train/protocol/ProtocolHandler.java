/*
 * Describes a decoder type for a command station. It reports the same feedback aspects for every
 * element type, a fixed CV capability set and the STANDARD mode, and it supports only vehicle
 * control types. Each connection gets its own Z21Controller through createState, which defers to
 * createSession.
 */
package nl.gallafen.train.protocol;

import nl.gallafen.train.control.BaseDecoderType;
import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.node.DecoderMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.util.ImmutableList;

public final class ProtocolHandler extends BaseDecoderType {
  public static final int PRODUCT_ID = 14520;
  public static final int PRODUCT_ID_ALT = 14521;

  /**
   * The same list is returned by getAspects for every element type.
   */
  private static final ImmutableList FEATURES =
      ImmutableList.of(FeedbackMode.DEFAULT, FeedbackMode.ASPECT, FeedbackMode.MX8);

  /**
   * Created once and shared; ofMain receives 1024 and the byte write and byte read CV modes.
   */
  private static final Capabilities BUFFER_CONFIG =
      Capabilities.ofMain(1024, false, new CvMode[] {CvMode.WRITE_BYTE, CvMode.READ_BYTE});

  /**
   * Set once at construction and only exposed through isPrimary.
   */
  private final boolean primary;

  public ProtocolHandler(CommandStationContext context, boolean primary) {
    super(context);
    this.primary = primary;
  }

  public boolean isPrimary() {
    return primary;
  }

  @Override
  public ImmutableList getAspects(ElementType elementType) {
    return FEATURES;
  }

  @Override
  public Capabilities getCvDefinition() {
    return BUFFER_CONFIG;
  }

  @Override
  public DecoderMode getCategory() {
    return DecoderMode.STANDARD;
  }

  @Override
  public boolean isSupported(ControlType type) {
    // Delegates wholly to the control type, so any non-vehicle type is refused.
    return type.isVehicles();
  }

  /**
   * Each call builds a new controller; createState depends on this for every connection.
   */
  public Z21Controller createSession(Connection connection) {
    return new Z21Controller(connection, this);
  }

  @Override
  public ControllerListener createState(Connection connection) {
    return createSession(connection);
  }
}
