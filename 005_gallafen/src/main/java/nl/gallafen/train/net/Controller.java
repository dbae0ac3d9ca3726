/*
 * Declares the operations of a remote hub: connecting and disconnecting, reading status, driving a
 * decoder address (select, speed, functions, release), reserving or changing addresses,
 * programming a value at a position with a CvMode, and setting accessories. Three methods report
 * success as a boolean.
 */
package nl.gallafen.train.net;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.CvMode;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionAction;

/**
 * Interface for remote hub.
 *
 */
public interface Controller
{
  void connect();

  void disconnect();

  ControlAction getStatus();

  void select(int address);
  
  void setSpeed(int address, float speed, Direction headLight);

  void setFunction(int address, int index, FunctionAction function);

  boolean reserve(int requestedNumber);

  boolean changeAddress(int fromAddress, int toAddress);

  boolean program(int address, int pos, int stateOffset, CvMode type);
  
  void release(int address);
  
  void setAccessory(int address, AccessoryColor direction, boolean previous);
}
