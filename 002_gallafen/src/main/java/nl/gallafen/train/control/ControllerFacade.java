/*
 * Carries locomotive and accessory commands to decoders by protocol: DCC commands go to a DCC
 * encoder, and Motorola and MFX commands go to a Motorola encoder. Both encoders pass their
 * finished messages to one MultiGenerator, while speeds set by protocol go to the generator's
 * setSpeed directly. The boolean send methods return false when the protocol or accessory kind has
 * no encoder here, and the void ones then do nothing. No queued message leaves the generator until
 * start has begun its thread and setRunning(true) has been given.
 */
package nl.gallafen.train.control;

import java.util.function.Consumer;

import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.dcc.EncoderSettings;
import nl.gallafen.train.dcc.DccUpdateEncoder;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.decoder.Accessory;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.motorola.MotorolaEncoder;

/**
 * Drives DCC and Motorola decoders through encoders that feed a shared multi generator.
 */
public final class ControllerFacade implements LocController {
  private final MultiGenerator generator;
  private final ProtocolSet settings;
  private final DccUpdateEncoder dccDevice;
  private final MotorolaEncoder motorolaDevice;

  public ControllerFacade(final ItemFilter itemFilter, final ProtocolSet settings, final EncoderSettings sink, final IoErrorCallback errorHandler) {
    this(new MultiGenerator(itemFilter, errorHandler), settings, sink);
  }

  public ControllerFacade(final MultiGenerator generator, final ProtocolSet settings, final EncoderSettings sink) {
    this.generator = generator;
    this.settings = settings;

    // Both encoders hand every message they build to the generator's enqueue; the cast gives the
    // method reference a Consumer target type for the DCC encoder's constructor.
    dccDevice = new DccUpdateEncoder(sink, (Consumer<GeneratorMessage>) generator::enqueue);
    motorolaDevice = new MotorolaEncoder(generator::enqueue);
  }

  @Override
  public ProtocolSet getProtocols() {
    return settings;
  }

  @Override
  public void start() {
    generator.start();
  }

  @Override
  public void stop() {
    generator.stop();
  }

  @Override
  public void setRunning(final boolean running) {
    generator.setRunning(running);
  }

  @Override
  public boolean isLocoUsable(final ProtocolType protocol) {
    // MFX is usable for locomotives only; isAccessoryUsable accepts just DCC and Motorola.
    return protocol.isDcc() || protocol.isMotorola() || protocol.isMfx();
  }

  @Override
  public boolean isAccessoryUsable(final Accessory accessory) {
    return accessory.isDcc() || accessory.isMotorola();
  }

  @Override
  public void sendLocoState(final Locomotive locomotive) {
    final ProtocolType protocol = locomotive.getProfile2().getProtocol();

    if (isLocoUsable(protocol)) {
      // Walks the AddressList chain from getRoute through getNext until null, making one generator
      // setSpeed call per entry with the locomotive's protocol; a null route sends nothing.
      for (AddressList entry = locomotive.getRoute(); entry != null; entry = entry.getNext()) {
        generator.setSpeed(protocol, entry.getAddress());
      }
    }
  }

  @Override
  public void sendFunctionGroup(final SpeedStepInfo step, final int state, final int duration) {
    switch (step.getConfig().getProtocol()) {
      case DCC:
        dccDevice.encodeFunctions(step, state, duration);
        break;

      case MOTOROLA:
      // MFX functions go through the Motorola encoder as Motorola ones do; any other protocol
      // reaches default and is dropped without telling the caller.
      case MFX:
        motorolaDevice.sendFunction(step, state, duration);
        break;

      default:
        break;
    }
  }

  @Override
  public void sendSpeed(final LocSpeedInfo speedInfo, final int function) {
    switch (speedInfo.getConfigType()) {
      case DCC:
        dccDevice.encodeSpeed(speedInfo, function);
        break;

      case MOTOROLA:
      case MFX:
        motorolaDevice.sendSpeed(speedInfo, function);
        break;

      default:
        break;
    }
  }

  @Override
  public void setSpeed(final DecoderConfig config, final int speed) {
    final ProtocolType protocol = config.getProtocol();

    if (isLocoUsable(protocol)) {
      generator.setSpeed(protocol, speed);
    }
  }

  @Override
  public boolean writeCv(final ProtocolType protocol, final int cv, final int value, final CvAction callback) {
    // CV writes exist only for DCC; true means the write and its callback were handed to the
    // encoder, which happens before any reply from the decoder.
    if (protocol.isDcc()) {
      dccDevice.encodeCv(cv, value, callback);
      return true;

    } else {
      return false;
    }
  }

  @Override
  public boolean sendState(final Accessory accessory, final Address address, final boolean direction) {
    if (accessory.isDcc()) {
      dccDevice.encodeState(address, direction);
      return true;

    } else if (accessory.isMotorola()) {
      motorolaDevice.sendAccessory(address, direction);
      return true;

    } else {
      return false;
    }
  }

  @Override
  public boolean sendAspect(final Accessory accessory, final int address, final int value) {
    // Aspects can only be sent to DCC accessories; for any other kind nothing is sent and false is
    // returned.
    if (accessory.isDcc()) {
      dccDevice.encodeAspect(address, value);
      return true;

    } else {
      return false;
    }
  }

  @Override
  public boolean writeCvMode(final TrackElement element, final Accessory accessory, final int cv, final int value, final CvAction callback) {
    if (accessory.isDcc()) {
      // The element's output device picks the CV encoding: DEFAULT and ASPECT each have their own,
      // and any other device returns false before the shared true below is reached.
      switch (element.getOutputDevice()) {
        case DEFAULT:
          dccDevice.encodeCvDefault(cv, value, callback);
          break;

        case ASPECT:
          dccDevice.encodeCvAlternate(cv, value, callback);
          break;

        default:
          return false;
      }
      return true;

    } else {
      return false;
    }
  }
}
