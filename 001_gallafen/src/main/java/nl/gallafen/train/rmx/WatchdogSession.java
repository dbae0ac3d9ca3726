/*
 * Runs the RMX link with the interface watchdog switched on and addresses locos by the single-byte
 * address of a Loco found through getLoc. start switches the watchdog on with a CONTROL request
 * and then starts a timer that calls pollWatchdog at WATCHDOG_INTERVAL. Every STATUS reply goes
 * through handleStatus, where bit 0x10 sets the watchdogAlive flag that decides whether a poll is
 * sent. stop halts the timer and release switches the watchdog off; an I/O failure during a poll
 * also halts the timer and is reported through onError. Active location events picked up by listen
 * resend the cached loco's speed and functions.
 */
package nl.gallafen.train.rmx;

import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.WatchdogTimer;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ServiceEvent;
import nl.gallafen.train.model.SystemCommand;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * Remix watchdog protocol interface.
 */
public final class WatchdogSession extends AbstractRmxController
{
  private static final Logger         LOG = Logger.getLogger (
          WatchdogSession.class.getName ());
  /**
   * Interval passed to the watchdog timer in start.
   */
  private static final int            WATCHDOG_INTERVAL = 3000;
  /**
   * ACK with a single zero byte, shared by every poll.
   */
  private static final RmxCommandMessage      POLL_MESSAGE  =
          RmxCommandMessage.fromCommand ( RmxCommand.ACK, new int[]{0});
  /**
   * Mirrors bit 0x10 of the last STATUS byte; handleStatus writes it, and pollWatchdog reads it
   * through loadVehicleDatabase.
   */
  private final AtomicBoolean         watchdogAlive = new AtomicBoolean ( );
  private final WatchdogTimer         watchdogTimer;
  /**
   * ORed into the index byte of every CONTROL request sent here: 0x80 when new functions are
   * enabled, else 0.
   */
  private final int                   addressFlag;

  public WatchdogSession(Connection iConnection, RmxInterfaceSettings iClient)
  {
    super (iConnection, iClient);
    watchdogTimer = new WatchdogTimer ( "Watchdog timer", this::pollWatchdog);
    addressFlag   = iClient.isNewFunctions () ? 0x80 : 0;
  }

  // ==========================================================================
  //
  // Interface
  //
  // ==========================================================================

  @Override
  protected void start()
  {
    super.start ();
    // The watchdog is switched on before the timer starts, so the STATUS reply to this request can
    // set watchdogAlive before the first poll.
    setWatchdog ( true);
    watchdogTimer.start ( WATCHDOG_INTERVAL);
  }

  @Override
  protected void stop()
  {
    // The poll timer is stopped before the superclass stop runs.
    collectVehicles ();
    super.stop ();
  }

  @Override
  public void release()
  {
    // The watchdog-off CONTROL request is sent before the superclass release.
    setWatchdog ( false);
    super.release ();
  }

  private void collectVehicles()
  {
    // Stops the poll timer; pollWatchdog also calls this when a poll fails with an I/O error.
    watchdogTimer.stop ( 50);
    LOG.fine ( "Watchdog timer shutdown");
  }

  @Override
  public void emergencyStop()
  {
    sendWatchdogControl(0, 0x80, 0);
  }

  @Override
  public void resume()
  {
    sendWatchdogControl(0, 0x40, 0);
  }

  public boolean loadVehicleDatabase()
  {
    // Returns the watchdogAlive flag; pollWatchdog sends a poll only while it is set.
    return watchdogAlive.get();
  }

  public void setWatchdog(boolean iOn)
  {
    // Index 0 with control byte 4 switches the watchdog on, and 2 switches it off.
    sendWatchdogControl(0, iOn ? 4 : 2, 0);
    if (LOG.isLoggable(Level.CONFIG))
      LOG.config(iOn ? "Watchdog on" : "Watchdog off");
  }

  private void sendWatchdogControl(int iIndex, int iControl, int iTimeout)
  {
    // A null reply is ignored; a STATUS reply updates the status and watchdogAlive, and any other
    // reply is only logged.
    RmxCommandMessage vMessage = sendAndWait(
            RmxCommandMessage.fromCommand(RmxCommand.CONTROL,
                    new int[]{iIndex | addressFlag, iControl}), iTimeout);
    if (vMessage != null) {
      if (vMessage.getCommand() == RmxCommand.STATUS) {
        handleStatus(vMessage);
      }
      else if (LOG.isLoggable(Level.WARNING)) {
        LOG.warning("Status message expected:" + vMessage);
      }
    }
  }

  @Override
  protected void onInit()
  {
    // Sends 0x21 on index 1, then on index 0 sends 0x20 when INIT_VEHICLES is enabled and 0x21
    // otherwise, each with a timeout of 4000.
    sendWatchdogControl(1, 0x21, 4000);
    sendWatchdogControl (0,
            isEnabled(SystemCommand.INIT_VEHICLES) ? 0x20 : 0x21,
            4000);
  }

  // ==========================================================================
  //
  // Watchdog task
  //
  // ==========================================================================

  private void pollWatchdog ( )
  {
    try
    {
      // I/O errors are rethrown undeclared by the writer; this makes the
      // catch clauses below valid
      if ( false)
        throw ( EOFException) null;
      // While the last STATUS lacked bit 0x10 no poll is sent, and polling resumes only after a
      // later STATUS sets the bit again.
      if ( loadVehicleDatabase ( ))
      {
        sendAndWait ( POLL_MESSAGE, 0);
        LOG.finer ( "Watchdog poll");
      }
    }
    catch ( EOFException vException)
    {
      // End of stream halts the timer and goes to onError without a log line; other I/O errors are
      // logged first.
      collectVehicles ();
      onError ( vException);
    }
    catch ( IOException vException)
    {
      collectVehicles ();
      LOG.warning ( "Watch dog could not be checked:" + vException);
      onError ( vException);
    }
    catch ( Exception vExcept)
    {
      // Any other exception is only logged, and the timer is not stopped.
      LOG.severe ( "Unexpected exception in watch dog task:" +
          vExcept);
    }
  }

  @Override
  protected boolean sendSpeed ( LocSpeedInfo iLocation, int iLastSpeed)
  {
    // A loco unknown to getLoc makes the update fail without sending anything.
    Loco vLoco = getLoc ( iLocation.getAddress ( ));
    if ( vLoco == null)
      return false;
    return sendLocoSpeed ( vLoco, iLastSpeed, iLocation.getDirection ( ));
  }

  @Override
  protected boolean sendFunctions(LocationTarget iLocation,
          int iDecoderStep, int iFunctions)
  {
    // Here the decoder step is the lookup key for getLoc.
    Loco vLoco = getLoc ( iDecoderStep);
    if ( vLoco == null)
      return false;
    return sendLocoFunctions ( vLoco, iLocation, iFunctions);
  }

  private boolean sendLocoSpeed ( Loco iLoco, int iSpeed,
                                  Direction iDirection)
  {
    int vAddress = iLoco.getAddress ( );
    int vDir     = iDirection.isReverse() ? 1 : 0;
    RmxCommandMessage vMessage = request ( RmxCommand.LOC_SPEED,
                                           new int[]{vAddress, iSpeed, vDir});
    // The reply is matched on its first byte only, against the single-byte loco address.
    return vMessage != null && vMessage.getCommand ( ) == RmxCommand.LOC_SPEED
      && vMessage.getByte ( 0) == vAddress;
  }

  private boolean sendLocoFunctions ( Loco iLoco,
                                      LocationTarget iLocation,
                                      int iFunctions)
  {
    DecoderConfig vDecoderType = iLocation.getDecoderInfo ();
    int               vFunctions = iLocation.lookupPair ( iFunctions, 29);
    // The function mask is adjusted only when it is positive; handleLocoEvent passes 0 and so
    // skips adjustAddress.
    if ( iFunctions > 0)
      vFunctions = adjustAddress ( vFunctions, vDecoderType);
    int vAddress = iLoco.getAddress ();
    if ( vDecoderType == DecoderType.SELECTRIX)
      return sendSpeedAndFunctions ( vAddress, vFunctions);
    RmxCommand  vCommand;
    RmxCommandMessage vMessage;
    int      vFunc1   = vFunctions & 0xFF;
    // Four function bytes go out only when new functions are enabled and the decoder step is above
    // 16; otherwise three bytes are sent and the top byte of the mask is dropped.
    if ( isNewFunctions () && iLocation.getDecoderStep () > 16)
    {
      int    vFunc2 = ( vFunctions >>> 8) & 0xFF;
      int    vFunc3 = ( vFunctions >>> 16) & 0xFF;
      int    vFunc4 = ( vFunctions >>> 24) & 0xFF;
      vCommand      = RmxCommand.LOC_NEW_FUNCTIONS;
      vMessage      = request ( vCommand, vAddress,
              vFunc1, vFunc2, vFunc3, vFunc4);
    }
    else
    {
      int vFunc2 = ( vFunctions >>> 8) & 0xFF;
      int vFunc3 = ( vFunctions >>> 16) & 0xFF;
      vCommand   = RmxCommand.LOC_FUNCTIONS;
      vMessage   = request ( vCommand, vAddress,
          vFunc1, vFunc2, vFunc3);
    }
    return vMessage != null && vMessage.getCommand ( ) == vCommand &&
            vMessage.getByte ( 0) == vAddress;
  }

  private boolean sendSpeedAndFunctions (int iAddress,
                                              int iSelectrixValue)
  {
    int       vAddress   = iAddress;
    // Example: 0xA7 splits into speed 7, direction 1 and functions 2; the functions request adds
    // two zero bytes after them.
    int      vSpeed     = iSelectrixValue & 0x1F;
    int      vDirection = ( iSelectrixValue >> 5) & 1;
    int      vFunctions = ( iSelectrixValue >> 6) & 3;
    RmxCommandMessage vMessage;
    vMessage = request ( RmxCommand.LOC_SPEED, new int[]{vAddress, vSpeed, vDirection});
    // The functions request follows only a confirmed speed request for the same address.
    if ( vMessage != null && vMessage.getCommand ( ) == RmxCommand.LOC_SPEED
        && vMessage.getByte ( 0) == vAddress)
    {
      vMessage = request (
                RmxCommand.LOC_FUNCTIONS, vAddress, vFunctions, 0, 0);
      return vMessage != null &&
              vMessage.getCommand ( ) == RmxCommand.LOC_FUNCTIONS &&
              vMessage.getByte ( 0) == vAddress;
    }
    else
      return false;
  }

  private void handleLocoEvent(Item iLocation,
          int iDecoderStep) throws IOException
  {
    // Only locos already in the cache are refreshed; when getCachedLoc returns null the event does
    // nothing.
    Loco vLoco = getCachedLoc ( iDecoderStep);
    if ( vLoco != null)
    {
      // Speed is sent only when the item carries a speed or a direction, but functions are always
      // resent.
      if ( iLocation.hasSpeed() || iLocation.hasDirection ( ))
        sendLocoSpeed ( vLoco, iLocation.getSpeed(), iLocation.getDirection ( ));
      sendLocoFunctions ( vLoco, LocationTarget.of(iLocation), 0);
    }
  }

  // ==========================================================================
  //
  // Event Handling
  //
  // ==========================================================================

  @Override
  protected void watchAddress(int iStepCode, int iAddress)
  {
    // Address 0 registers no listener.
    if (iAddress == 0)
      return;
    listen(iStepCode, (Consumer<Item>) iMessage -> {
      if (iMessage instanceof Accessories) {
        Accessories vLocation = (Accessories) iMessage;
        // The listener reacts only to active Accessories whose address equals the step code and
        // whose encoded speed value matches iAddress.
        if (vLocation.getState().isActive()
            && vLocation.getAddress() == iStepCode) {
          DecoderType   vDecoder = vLocation.getDecoderType();
          int           vAddress = speedValue(iStepCode, vDecoder);
          if (iAddress == SpeedSteps.encode (vDecoder, vAddress))
          {
            try
            {
              handleLocoEvent(vLocation, iStepCode);
            } catch (IOException vExcept) {
              // I/O failures inside the listener go to onError, because a Consumer lambda cannot
              // throw checked exceptions.
              onError(vExcept);
            }
          }
        }
      }
    });
  }

  // ==========================================================================
  //
  // Status Messages
  //
  // ==========================================================================

  @Override
  protected void handleStatus (RmxCommandMessage iMessage)
  {
    int    vStatus = iMessage.getByte ( 0);
    updateStatus ( vStatus);
    // Bit 0x10 of the status byte decides whether the watchdog polls are sent.
    watchdogAlive.set ( ( vStatus & 0x10) != 0);
  }

  @Override
  protected void onServiceEvent(ServiceEvent iCommand, int iData)
  {
    boolean vFlag = iData != 0;
    // A service command with nonzero data switches the watchdog off. With zero data it switches
    // the watchdog back on and then makes an emergency stop. For any other command, nonzero data
    // triggers an emergency stop only when the station settings are not enabled.
    if ( iCommand.isService ( ))
    {
      setWatchdog ( !vFlag);
      LOG.config ( vFlag ? "Service on" : "Service off");
      if ( !vFlag)
        emergencyStop ();
    }
    else if ( vFlag && !getStation ( ).getSettings().isEnabled ( ))
      emergencyStop ( );
  }
}
