/*
 * Declares the commands a protocol driver carries out: starting and stopping it, power go and
 * stop, locomotive speed, direction and functions, accessory switching, feedback module checks,
 * car control and register writes. Most of them throw IOException when the exchange with the
 * hardware fails. reset, isRunning, setCarSpeed, setAccessoryState and setCarFunctions declare no
 * checked exception.
 */
package nl.gallafen.train.control;

import java.io.IOException;

import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

public interface Request
{
  void start() throws IOException;

  boolean isRunning();

  void stop() throws IOException;

  void reset();
  void sendGo() throws IOException;
  void closeConnection() throws IOException;

  void refreshLocomotive(Locomotive2 loco) throws IOException;
  void refreshAccessory(Signal setting) throws IOException;

  /**
   * Carries speed, direction and a forceLight flag in a single call, whereas setLocSpeed and
   * setLocDirection each change only one of them.
   */
  void sendLocControl(Locomotive2 loco, int speed, TrainDirection direction,
      boolean forceLight)
      throws IOException;
  void setLocSpeed(Locomotive2 loco, int speed) throws IOException;

  void setLocDirection(Locomotive2 loco, TrainDirection direction) throws IOException;
  void setLocFunction(Locomotive2 loco, int function, boolean on) throws IOException;
  /**
   * Like the neighbouring locomotive events, may fail with IOException; the feedback events
   * declare none.
   */
  void sendLocFunctions(Locomotive2 loco, BitVector speedStep) throws IOException;

  void onAccessoryEvent(Signal signal, ReservationState2 state)
      throws IOException;
  void setAccessory(Signal signal, State state, int time)
      throws IOException;
  void endAccessory(Signal signal, State state) throws IOException;

  void checkFeedbackModule(int module) throws IOException;
  void sendStop() throws IOException;

  void setCarSpeed(LayoutCar feedback, int onDelay);
  void setAccessoryState(LayoutCar feedback, int offDelay,
      boolean commandStation);
  void setCarFunctions(LayoutCar feedback, BitVector trigger);
  void setRegister(int address, int direct) throws IOException;
  


}
