/*
 * Configures a serial station link at 57600 baud with one stop bit, no parity and RTS/CTS flow
 * control. Port, baud rate and flow control are listed as its port settings. The poll interval is
 * set to 50 in the constructor. Each connection gets a VersionQuery as its request handler, built
 * with the event interval and the extended flag.
 */
package nl.gallafen.train.rclink;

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
import nl.gallafen.train.model.protocol.Protocol;

public final class TamsConnection extends ProtocolInterface
{
  public static final int DEFAULT_POLL_RATE = 50;

  public TamsConnection(ControlHandler handler)
  {
    super(handler, PortSettings.of(BaudRate.BAUD_57600,
        StopBits.ONE_BIT, Parity.NONE, FlowControl.RTS_CTS),
        PortSetting.PORT, PortSetting.BAUDRATE, PortSetting.FLOWCONTROL);
    setInterval(DEFAULT_POLL_RATE);
  }

  public InterfaceType getInterfaceType()
  {
    return InterfaceType.TAMS;
  }

  @Override
  public int functionCount(DecoderSpec decoder)
  {
    // DCC decoders use 29 functions in extended mode and 17 otherwise. All other decoder protocols use
    // 5.
    return decoder.getProtocol() == Protocol.DCC
        ? (isExtended() ? 29 : 17) : 5;
  }

  protected VersionQuery createController(Connection connection)
  {
    return new VersionQuery(getLayout(), getContext(), connection,
        getEventInterval(), isExtended());
  }

  @Override
  protected Request createRequest(Connection connection)
  {
    // Every call returns a new VersionQuery on the given connection.
    return createController(connection);
  }
}
