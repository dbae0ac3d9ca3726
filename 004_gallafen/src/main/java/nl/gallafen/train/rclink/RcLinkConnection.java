/*
 * Sets up an RC-Link interface on a serial port at 19200 baud with RTS/CTS flow control, where the
 * port is the only listed setting. Each connection gets a new RcLinkHandler as its session, and
 * feedback is the only control type it reports as supported.
 */
package nl.gallafen.train.rclink;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.serial.FlowControl;
import nl.gallafen.serial.PortSetting;
import nl.gallafen.serial.PortSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SerialConnection;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;

/**
 * A control {@linkplain Connection} for an RC-Link interface on a serial port.
 */
public class RcLinkConnection extends SerialConnection
{

  /**
   * Create a new RC-Link connection.
   * 
   * @param handler
   *          the control handler
   */
  public RcLinkConnection(ControlHandler handler)
  {
    super(handler, PortSettings.of(BaudRate.BAUD_19200, FlowControl.RTS_CTS), PortSetting.PORT);
  }

  protected RcLinkHandler createController(Connection connection)
  {
    return new RcLinkHandler(getLayout(), getContext(), connection);
  }

  @Override
  public InterfaceType getInterfaceType()
  {
    return InterfaceType.RC_LINK;
  }

  @Override
  public boolean isSupported(ControlType cat)
  {
    // Only feedback is supported, which matches a handler that answers every locomotive and
    // accessory call with unsupported.
    return cat == ControlType.FEEDBACKS;
  }

  @Override
  protected Request createSession(Connection connection)
  {
    // Each call builds a new handler, and that handler creates its own RcLinkSession on the given
    // connection.
    return createController(connection);
  }
}
