/*
 * Drives locomotives over an RMX link using a two-byte address split into a high byte and a low
 * byte. Emergency stop and resume go out as CONTROL requests, and their STATUS reply is passed to
 * handleStatus. Speed and function updates succeed only when the reply repeats the same command
 * and the full address. Selectrix decoders take a separate path that unpacks one packed value into
 * a speed request followed by a functions request.
 */
package nl.gallafen.train.rmx;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * RMX controller session that addresses locomotives by their two-byte
 * address.
 */
public final class LocoSession extends AbstractRmxController
{
  private static final Logger LOG = Logger.getLogger(LocoSession.class.getName());
  /**
   * Second byte of each CONTROL request in this class: 2 when new functions are enabled, else 1.
   * It is read once in the constructor, so a later change to that setting is not seen here.
   */
  private final int           speedSteps;

  public LocoSession(Connection iConnection, RmxInterfaceSettings iClient)
  {
    super(iConnection, iClient);
    speedSteps = isNewFunctions() ? 2 : 1;
  }

  /**
   * Send a control request and check whether the device responds.
   *
   * @return true if the device is connected
   */
  @Override
  protected boolean checkCommunication()
  {
    if (!super.checkCommunication())
      return false;
    // This runs only when the superclass check passed, and it reuses the same CONTROL {2,
    // speedSteps} request as onInit, but with a CommunicationCheck collector.
    return sendAndCollect(
            RmxCommandMessage.fromCommand(RmxCommand.CONTROL, new int[]{2, speedSteps}),
            new CommunicationCheck(this), 1000);
  }

  @Override
  public void emergencyStop()
  {
    readVehicleDatabase(0x80);
  }

  @Override
  public void resume()
  {
    readVehicleDatabase(0x40);
  }

  /**
   * Sends CONTROL with the given mode byte: 0x80 from emergencyStop, 0x40 from resume. A null
   * reply is ignored, and a reply other than STATUS is only logged.
   */
  private void readVehicleDatabase(int iMode)
  {
    RmxCommandMessage vMessage = request (
            RmxCommand.CONTROL, new int[]{iMode, speedSteps});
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
    sendAndCollect(
            RmxCommandMessage.fromCommand(RmxCommand.CONTROL, new int[]{2, speedSteps}),
            new InitHandler(this), 1000);
  }

  @Override
  protected boolean sendSpeed(LocSpeedInfo iLocation, int iSpeed)
  {
    int    vAddress = iLocation.getAddress();
    // Example: address 0x1234 gives vAddrH 0x12 and vAddrL 0x34.
    int    vAddrH   = (vAddress >> 8) & 0xFF;
    int    vAddrL   = vAddress & 0xFF;
    int    vDir     = iLocation.isReverse() ? 1 : 0;
    RmxCommandMessage vMessage = request(RmxCommand.LOC_SPEED,
                                           vAddrH, vAddrL, iSpeed, vDir);
    // Success needs a LOC_SPEED reply whose first word equals the whole two-byte address, so a
    // reply for another loco counts as failure.
    return vMessage != null && vMessage.getCommand() == RmxCommand.LOC_SPEED
           && vMessage.getWord(0) == vAddress;
  }

  @Override
  protected boolean sendFunctions(LocationTarget iLocation,
                               int iDecoderStep, int iFunctions)
  {
    DecoderConfig vDecoder = iLocation.getDecoderInfo();
    int               vFunctions    = iLocation.lookupPair(iFunctions, 29);
    // adjustAddress is applied only for a positive function mask; zero skips it.
    if (iFunctions > 0)
      vFunctions = adjustAddress(vFunctions, vDecoder);
    if (vDecoder == DecoderType.SELECTRIX)
      return sendSpeedAndFunctions(iDecoderStep, vFunctions);
    int    vAddress = iDecoderStep;
    int    vAddrH   = (vAddress >> 8) & 0xFF;
    int    vAddrL   = vAddress & 0xFF;
    int    vFunc1   = vFunctions & 0xFF;
    // Example: vFunctions 0x00030201 gives vFunc1 0x01, vFunc2 0x02 and vFunc3 0x03; the unsigned
    // shift keeps sign bits out of the upper bytes.
    int    vFunc2   = (vFunctions >>> 8) & 0xFF;
    int    vFunc3   = (vFunctions >>> 16) & 0xFF;
    RmxCommand vCommand;
    RmxCommandMessage vMessage;
    // The four-byte LOC_NEW_FUNCTIONS form is used only when new functions are enabled and the
    // location's decoder step is above 16; otherwise LOC_FUNCTIONS carries three bytes and the top
    // byte of the mask is not sent.
    if (isNewFunctions() && iLocation.getDecoderStep() > 16) {
      int vFunc4 = (vFunctions >>> 24) & 0xFF;
      vCommand = RmxCommand.LOC_NEW_FUNCTIONS;
      vMessage = request(vCommand, vAddrH, vAddrL,
                                  vFunc1, vFunc2, vFunc3, vFunc4);
    }
    else {
      vCommand = RmxCommand.LOC_FUNCTIONS;
      vMessage = request(vCommand, vAddrH, vAddrL,
                                  vFunc1, vFunc2, vFunc3);
    }
    return vMessage != null && vMessage.getCommand() == vCommand
           && vMessage.getWord(0) == vAddress;
  }

  private boolean sendSpeedAndFunctions(int iAddress,
                                        int iSelectrixValue)
  {
    int             vAddress   = iAddress;
    int             vAddrH     = (vAddress >> 8) & 0xFF;
    int             vAddrL     = vAddress & 0xFF;
    // Example: the value 0xA7 gives speed 7 (bits 0-4), direction 1 (bit 5) and functions 2 (bits
    // 6-7).
    int             vSpeed     = iSelectrixValue & 0x1F;
    int             vDirection = (iSelectrixValue >> 5) & 1;
    int             vFunctions = (iSelectrixValue >> 6) & 3;
    RmxCommandMessage vMessage;
    vMessage = request(RmxCommand.LOC_SPEED, vAddrH, vAddrL, vSpeed, vDirection);
    // The functions request is sent only after the speed request was confirmed for this address; a
    // failed speed step returns false and sends no functions.
    if (vMessage != null && vMessage.getCommand() == RmxCommand.LOC_SPEED
        && vMessage.getWord(0) == vAddress) {
      vMessage = request(RmxCommand.LOC_FUNCTIONS,
                                  vAddrH, vAddrL, vFunctions, 0, 0);
      return vMessage != null && vMessage.getCommand() == RmxCommand.LOC_FUNCTIONS && vMessage.getWord(0) == vAddress;
    } else {
      return false;
    }
  }
}
