package nl.gallafen.train.motorola;

import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.HubController;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.ProtocolSet;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Context;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.RouteOrder;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.protocol.DecoderProtocol;
import nl.gallafen.train.model.protocol.ProtocolFamily;
import nl.gallafen.train.model.protocol.RouteOption;

/**
 * MotorolaHubController implements the control for Motorola devices.
 *
 */
public final class MotorolaHubController implements HubController {

  /**
   * Shared by all instances; this controller claims only the Motorola protocol.
   */
  private static final ProtocolSet PROTOCOLS = ProtocolSet.of(Protocol.MOTOROLA);

  private final MotorolaMessageGenerator generator;
  private final MotorolaEncoder encoder;

  /**
   * Creates a controller for the indicated connection and error handler.
   *
   * @param connection the connection for the controller
   * @param errorHandler the error handler for I/O errors
   */
  public MotorolaHubController(MotorolaConnection connection, BusConfig errorHandler) {
    // The generator owns the connection and its own thread; the encoder below writes through it.
    this(new MotorolaMessageGenerator(connection, errorHandler));
  }

  private MotorolaHubController(MotorolaMessageGenerator generator) {
    this.generator = generator;
    // The encoder is created with this controller and the generator, so queue* calls end up in the
    // generator.
    encoder = new GeneratorEncoder(this, generator);
  }

  @Override
  public ProtocolSet getProtocols() {
    return PROTOCOLS;
  }

  /**
   * Returns the generator used for sending the commands for the Motorola-protocol.
   *
   * @return used generator
   */
  public MotorolaMessageGenerator getGenerator() {
    return generator;
  }

  /**
   * Starts the Motorola controller operation (see HubController.start).
   */
  @Override
  public void start() {
    // start launches the generator thread; nothing is sent until setEnabled(true) sets it running.
    generator.start();
  }

  /**
   * Enables the Motorola controller operation (see HubController.setEnabled).
   */
  @Override
  public void setEnabled(boolean on) {
    // Pauses or resumes sending without stopping the thread.
    generator.setRunning(on);
  }

  /**
   * Stops the Motorola controller operation (see HubController.stop).
   */
  @Override
  public void stop() {
    // Interrupts the generator thread; it cannot be started again afterwards.
    generator.stop();
  }

  @Override
  public final boolean acceptsLoco(DecoderProtocol protocol) {
    // Any protocol with speed or function support counts as a loco protocol here.
    return protocol.supportsSpeed() || protocol.supportsFunctions();
  }

  @Override
  public final boolean acceptsAccessory(ProtocolFamily family) {
    return family.supportsAccessories();
  }

  @Override
  public void sendLocoFunctions(Item item) {
    if (acceptsLoco(item.getProtocolInfo().getProtocol())) {
      RouteOrder order = item.getFirstOrder();
      // Walks the linked order list and queues each message in order.
      while (order != null) {
        generator.enqueue(order.getMessage());
        order = order.getNext();
      }
    }
  }

  @Override
  public void sendSpeed(RouteOption decInfo, int speed) {
    if (acceptsLoco(decInfo.getProtocol())) {
      // The speed value is passed on as the address whose queued messages are cleared.
      generator.clearAddress(speed);
    }
  }

  @Override
  public void sendSpeedStep(LocSpeedInfo speedInfo, int speedStep) {
    encoder.queueSpeed(speedInfo, speedStep);
  }

  @Override
  public void sendFunctionState(LocationTarget target, int function, int value) {
    encoder.queueFunctions(target, function, value);
  }

  @Override
  public boolean handlesLocoFunction(DecoderProtocol protocol, int function, int value, Context context) {
    // Always false, so no loco function is handled by this controller through this route.
    return false;
  }

  @Override
  public boolean sendAccessoryState(ProtocolFamily decoderProtocol, Address address, boolean on) {
    if (!acceptsAccessory(decoderProtocol)) {
      // A false return tells the caller the accessory was not queued.
      return false;
    }
    encoder.queueAccessory(address, on);
    return true;
  }

  @Override
  public boolean canSwitchAccessory(ProtocolFamily family, int switchInfo, int switchValue) {
    // Always false.
    return false;
  }

  @Override
  public boolean handlesBlock(TrackPart block, ProtocolFamily protocol, int function, int state, Context context) {
    // Always false.
    return false;
  }

}
