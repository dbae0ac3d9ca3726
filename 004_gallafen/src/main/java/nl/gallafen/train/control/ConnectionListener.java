package nl.gallafen.train.control;

import java.util.EnumSet;

import nl.gallafen.common.Status;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.model.decoder.DecoderSpec;

/**
 * Used by the interface implementations to gain access to
 * the services of the controller.
 */
public interface ConnectionListener extends Observer
{
  /** Returns the interface */
  Connection2 getInterface();

  /**
   * The returned Slot holds a control type and the interface currently serving it.
   */
  Slot getSlotForType(ControlType type);

  /** Returns the address of a decoder spec */
  int getFunctionAddress(DecoderSpec spec);
  
  /**
   * Takes the same DecoderSpec as getFunctionAddress.
   */
  int getFunctionIndex(DecoderSpec spec);

  /**
   * Returns the current speed of a loco
   */
  int getLocoSpeed(Locomotive2 loco);

  /**
   * Returns the number of functions of a loco, a second address included
   */
  int getFunctionCount(Locomotive2 loco);

  /** Returns the current function value */
  int getFunctionValue(DecoderSpec spec);

  /** Returns the current protocol */
  DecoderProtocol getProtocol();

  /**
   * Returns the number of slots for the current interface.
   */
  int getSlotCount();

  /**
   * Returns <code>true</code> if the controller is connected
   */
  boolean isConnected();

  /**
   * Returns the control types to be supported by this connection
   */
  EnumSet getControlTypes();

  /**
   * Returns <code>true</code> if the specified ControlType is supported
   */
  boolean supportsControlType(ControlType type);

  /**
   * Sets some attribute
   */
  void setAttribute(InterfaceChange change, Object data);

  /**
   * Updates the status
   */
  void updateStatus(Status status);
}
