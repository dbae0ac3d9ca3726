package nl.gallafen.train.rmx;

import java.util.logging.Logger;

import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ItemHandler;
import nl.gallafen.train.control.ProtocolStation;
import nl.gallafen.train.control.Source;
import nl.gallafen.train.control.dcc.DccCommand;
import nl.gallafen.train.data.PacketCodec;

/**
 * Remix XPressnet protocol interface.
 */
public final class XpressNetClient extends ProtocolStation
{
  /**
   * Default delay between two successive messages on the XpressNet
   * interface, in ms.
   */
  public static final int    DEFAULT_DELAY = 80;
  private static final Logger LOG          =
          Logger.getLogger(XpressNetClient.class.getName());

  /**
   * Create the interface for the Remix XPressNet protocol.
   *
   * @param iConnection the connection to be used
   * @param iConfig properties of the communication interface
   * @param iCodecs codecs for the messages
   * @param iAltAddr whether the alternative XPressNet address is used
   * @return interface for sending messages over the XPressNet interface
   */
  public static XpressNetClient create(Connection iConnection,
          BusConfig iConfig,
          PacketCodec iCodecs,
          boolean iAltAddr)
  {
    // The alternative address 0x7C also turns off the checksum; writer and reader share both
    // settings so they frame messages the same way.
    int              vAddress = iAltAddr ? 0x7C : 0x7D;
    boolean          vChecksum = !iAltAddr;
    XpressNetWriter  vWriter   = new XpressNetWriter (
                                         iConnection.getOutputStream(), vAddress,
                                         vChecksum);
    XpressNetReader  vReader   = new XpressNetReader (
                                         iConnection.getInputStream(), vAddress,
                                         vChecksum);
    return new XpressNetClient (iConnection, iConfig, vWriter, vReader, iCodecs);
  }

  private XpressNetClient(Connection iConnection, BusConfig iConfig,
          ItemHandler iWriter,
          Source iReader, PacketCodec iCodecs)
  {
    super("RMX", iConnection, iConfig, iCodecs, iWriter, iReader);
  }


  /**
   * Send a message over the XPressNet interface using the default timeout and
   * returning the result.
   *
   * @param iMessage the message to send
   * @return the response message, or null in case no response was received
   */
  public RmxCommandMessage send(RmxCommandMessage iMessage)
  {
    // A timeout of 0 makes sendAndWait use defaultTimeout.
    return sendAndWait(iMessage, 0);
  }

  /**
   * Send a message over the XPressNet interface and returning the result.
   *
   * @param iMessage the message to send
   * @param iTimeout time to wait on response, in ms
   * @return the response message, or null in case no response was received
   */
  public synchronized RmxCommandMessage sendAndWait(RmxCommandMessage iMessage, int iTimeout)
  {
    // The deadline is fixed once here and is not extended by retries or intermediate events.
    write (iMessage);
    int    vTimeout = iTimeout == 0 ? defaultTimeout : iTimeout;
    long   vTime    = System.currentTimeMillis () + vTimeout;
    RmxCommandMessage vResponse = (RmxCommandMessage) receive ( vTime);
    while ( vResponse != null)
    {
      if (vResponse.getCommand () == RmxCommand.NACK)
      {
        RmxError vError = RmxError.fromCode (vResponse.getByte (0));
        // A CONTROL error means the control channel is busy: events are drained for 160 ms and the
        // same message is sent again, until the deadline passes.
        if ( vError == RmxError.CONTROL)
        {
          LOG.config ( "Waiting on release of control channel");
          drainEvents (160);
          write (iMessage);
          vResponse = (RmxCommandMessage) receive ( vTime);
          continue;
        }
        else
          LOG.warning ("Error: " + vError + ", " + iMessage);
        // Any other NACK ends the wait and is returned to the caller as the response.
        break;
      }
      else if ( isIntermediate (iMessage, vResponse))
      {
        handle ( vResponse);
        vResponse = (RmxCommandMessage) receive ( vTime);
        LOG.fine ( "Intermediate event: " + vResponse);
      }
      else
        break;
    } // loop on receive messages
    if ( vResponse == null)
      LOG.warning ( "Timeout on request: " + iMessage);
    return vResponse;
  }

  /**
   * Handles every message that arrives within the given time; an empty interval returns as soon as
   * receive gives null.
   */
  private void drainEvents ( int iTimeout)
  {
    long   vTime     = System.currentTimeMillis () + iTimeout;
    RmxCommandMessage vMessage  = (RmxCommandMessage) receive ( vTime);
    while ( vMessage != null)
    {
      handle ( vMessage);
      vMessage = (RmxCommandMessage) receive ( vTime);
    }
  }

  /**
   * Send a message over the XPressNet interface and returning whether an ACK
   * was received.
   *
   * @param iCommand message command
   * @param iDecoder the DCC decoder address
   * @return boolean indicating whether an ACK message was received
   */
  public final boolean sendRequest ( DccCommand iCommand,
          int iDecoder)
  {
    return sendAndCheckAck (
            RmxCommandMessage.fromDcc ( iCommand, iDecoder));
  }

  /**
   * Send a message over the XPressNet interface and return whether an ACK
   * was received.
   *
   * @param iMessage the message to send
   * @return boolean indicating whether an ACK message was received
   */
  public final boolean sendAndCheckAck(RmxCommandMessage iMessage)
  {
    RmxCommandMessage vResponse = send ( iMessage);
    return vResponse != null &&
            vResponse.getCommand () == RmxCommand.ACK;
  }

  /**
   * Send a message over the XPressNet interface and return the result.
   * This method can be used for read requests, where an ACK is received
   * followed by the reply holding the requested information.
   *
   * @param iMessage the message to send
   * @param iTimeout time to wait on the response, in ms
   * @return the response message, or null in case no response was received
   */
  public final synchronized RmxCommandMessage sendAndWaitForReply(
          RmxCommandMessage iMessage,
          int iTimeout)
  {
    // The same timeout is used for the first ACK and again, from a new deadline, for the reply
    // that follows it.
    int         vTimeout  = iTimeout == 0 ? defaultTimeout : iTimeout;
    RmxCommandMessage vResponse = sendAndWait (iMessage, vTimeout);
    // Any response other than ACK, including null or NACK, is returned as it stands without
    // waiting further.
    if ( vResponse != null && vResponse.getCommand () == RmxCommand.ACK)
    {
      long   vTime     = System.currentTimeMillis () + vTimeout;
      vResponse = (RmxCommandMessage) receive ( vTime);
      while ( vResponse != null)
      {
        if ( isIntermediate (iMessage, vResponse))
        {
          handle ( vResponse);
          vResponse = (RmxCommandMessage) receive ( vTime);
          LOG.fine ( "Intermediate event: " + vResponse);
        }
        else
        {
          if ( vResponse.getCommand () == RmxCommand.NACK)
          {
            RmxError vError = RmxError.fromCode (vResponse.getByte (0));
            LOG.warning ("Error: " + vError + ", " + iMessage);
          }
          break;
        }
      } // loop on receive messages
      if ( vResponse == null)
        LOG.warning ( "Timeout on request: " + iMessage);
    }
    return vResponse;
  }

  /**
   * Send a message with a known response over the XPressNet interface and
   * collect the responses.
   *
   * @param iMessage the message to send
   * @param iCollector interface for collecting matching responses
   * @param iTimeout  the time to wait on the response, in ms
   * @return true if the first response was accepted by the collector
   */
  public synchronized boolean sendAndCollect(RmxCommandMessage iMessage,
          ResponseCollector iCollector,
          int iTimeout)
  {
    RmxCommandMessage vResponse = send ( iMessage);
    // Collection starts only when the first response matches; otherwise nothing more is read and
    // false is returned.
    if ( vResponse != null && iCollector.matches ( vResponse))
    {
      long   vTime     = System.currentTimeMillis () + iTimeout;
      vResponse = (RmxCommandMessage) receive ( vTime);
      while ( vResponse != null && !iCollector.isLast ( vResponse))
      {
        if ( iCollector.collect ( vResponse))
          vTime = System.currentTimeMillis () + iTimeout;
        else if ( isIntermediate ( iMessage, vResponse))
        {
          handle ( vResponse);
          LOG.fine ( "Intermediate event: " + vResponse);
        }
        vResponse = (RmxCommandMessage) receive ( vTime);
      }
      // The message that isLast accepted is also passed to the collector; on a timeout true is
      // still returned.
      if ( vResponse != null)
        iCollector.collect ( vResponse);
      return true;
    }
    else
      return false;
  }

  /**
   * Verify whether the given reply must be processed while waiting for a
   * certain response.
   *
   * @param iRequest request command
   * @param iReply reply message
   * @return boolean indicating whether the reply is an unsolicited message
   */
  private static boolean isIntermediate(RmxCommandMessage iRequest,
          RmxCommandMessage iReply)
  {
    RmxCommand vCommand2;
    RmxCommand vCommand1;
    // A null reply is never treated as an intermediate event.
    if ( iReply == null)
      return false;
    vCommand1 = iRequest.getCommand ();
    vCommand2 = iReply.getCommand ();
    boolean vResult = false;
    switch ( vCommand2)
    {
      case STATUS:
        // A STATUS reply is unsolicited unless the request was STATUS or CONTROL, both of which
        // expect it as their answer.
        vResult = vCommand1 != vCommand2 && vCommand1 != RmxCommand.CONTROL;
        break;
      case READ:
        // READ and MULTIPLEX_CHANNEL replies belong to the request only when the command and the
        // first word both match.
        vResult = vCommand1 != vCommand2 ||
                ( iReply.getWord ( 0) != iRequest.getWord ( 0));
        break;
      case MULTIPLEX_CHANNEL:
        vResult = vCommand1 != vCommand2 ||
                ( iReply.getWord ( 0) != iRequest.getWord ( 0));
        break;
      case LOC_DATABASE:
      case LOC_SPEED:
      case LOC_FUNCTIONS:
        vResult = vCommand1 != vCommand2;
        break;
      // All other commands, such as ACK and NACK, are treated as the response itself.
      default:
        break;
    }
    return vResult;
  }
}
