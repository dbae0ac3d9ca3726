package nl.gallafen.train.dcc.version;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.Parity;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.serial.StopBits;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.intellibox.ProtocolInterface;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Schnittstelle zu DCC-Decodern, die über Open DCC angesteuert werden.
 * 
 */
public final class DccInterface extends ProtocolInterface {

  /**
   * Erzeugt die Schnittstelle.
   * 
   * @param handler
   *            Steuerung
   */
  public DccInterface(final ControlHandler handler) {
    // The port runs at a fixed 38400 baud with two stop bits, no parity and RTS/CTS flow control;
    // only port, baud rate and flow control are offered as settings.
    super(handler, PortSettings.of(BaudRate.BAUD_38400, StopBits.TWO_BITS,
                                   Parity.NONE, FlowControl.RTS_CTS),
          PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
  }

  public InterfaceType getInterfaceType() {
    return InterfaceType.OPEN_DCC;
  }

  /**
   * @see ProtocolInterface#functionCount(DecoderSpec)
   */
  @Override
  public int functionCount(final DecoderSpec decoder) {
    // The function count depends only on the extended mode and ignores the decoder.
    return isExtended() ? 29 : 17;
  }

  /**
   * @see ProtocolInterface#speedSteps(DecoderSpec)
   */
  @Override
  public int speedSteps(final DecoderSpec decoder) {

    // The decoder's own speed step count is used.
    return decoder.getSpeedSteps();
  }

  protected VersionRequest newVersionRequest(Connection connection) {

    return new VersionRequest(getLayout(), getContext(), connection,
                              getEventInterval(), isExtended());
  }

  /**
   * Every connection gets a fresh VersionRequest, which uses 20 slots in extended mode and 8
   * otherwise.
   */
  @Override
  protected Request createRequest(final Connection connection) {

    return newVersionRequest(connection);
  }
}
