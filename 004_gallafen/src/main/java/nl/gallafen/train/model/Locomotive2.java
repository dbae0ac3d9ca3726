package nl.gallafen.train.model;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ConnectionBinding;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.Gauge2;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.layout.SignalListener;
import nl.gallafen.train.route.RouteState;

/**
 * Model of one locomotive: addresses, configuration, speed profile, route state and block
 * reservation.
 */
public interface Locomotive2 extends Configurable2, LocomotiveHolder, TurntableModel
{
   // Constants
   
   public static final float DEFAULT_TOP_SPEED = 140.0f;
   public static final float DEFAULT_FACTOR = 0.2f;

   /**
    * Sentinel for a locomotive without an address.
    */
   public static final int NO_ADDRESS = -1;
   /**
    * Sentinel for an identifier that is not valid.
    */
   public static final int INVALID_ID = -2;

   public void setBlocks(SignalListener registry);

   /**
    * The binding of the interface slot, as an editor's interface selector offers it; null when
    * the locomotive has no interface.
    */
   public default ConnectionBinding getBlocks() {
      Slot slot = getInterface();
      if (slot == null || slot.getInterface() == null) {
         return null;
      }
      return new ConnectionBinding(slot.getInterface(), slot.getControlType());
   }

   /**
    * Sets the interface slot from an editor's binding; null clears it.
    */
   public default void setBlocks(ConnectionBinding binding) {
      if (binding == null) {
         setLocomotive(null);
      } else {
         Connection2 connection = binding.getConnection();
         setLocomotive(new Slot(connection.getSlot(), binding.getControlType(), connection));
      }
   }

   public Gauge getUnits();

   void resetState();

   public int getAddress();

   public void setAddress(int address);
   
   public int getSecondAddress();

   public void setSecondAddress(int address);

   /**
    * Returns the address of the function decoder, or 0 when the functions are on the main
    * address.
    */
   public int getFunctionAddress();

   public void setFunctionAddress(int address);

   public LocomotiveType getType();

   public void setType(LocomotiveType type);

   public boolean isActive();

   public void setActive(boolean isActive);

   /**
    * Returns the slot of the interface that controls this locomotive, or <code>null</code>.
    */
   public Slot getInterface();

   public Gauge2 getGauge();

   public void setGauge(Gauge2 gauge);

   public OutputPolarity getPolarity();

   public void setPolarity(OutputPolarity polarity);

   /** 
    * Determine whether locomotive was detected.
    * @return {@code true} if address was detected
    */
   
   public boolean isDetected();

   /** 
    * Set whether address was detected.
    * @param value {@code true} to set the address as detected
    */
   
   public void setDetected(boolean value);

   public float getLength();
   
   public void setLength(float length);

   /**
    * Returns the priority of the locomotive; lists order by it.
    */
   public int getPriority();

   public void setPriority(int priority);

   /**
    * Returns the group of the locomotive, or <code>null</code> when it has none.
    */
   public String getGroup();

   public void setGroup(String group);

   public DrivingMode getControlMode();
   
   public void setControlMode(DrivingMode mode);

   public TrainDirection getInitialDirection();

   @Override
   public TrainDirection getDirection();

   public void reverse();

   @Override
   public void setDirection(TrainDirection targetDirection);

   public void setReady(boolean ready);

   public void setBlocked(boolean blocked);

   public void setFinishing(boolean finishing);

   /**
    * Ends the route: stops at once when stop is true, else finishes the route first.
    */
   default void stopRoute(boolean stop) {
      if (stop) {
         stop();
      } else {
         setFinishing(true);
      }
   }

   /**
    * The same as stopRoute.
    */
   default void setStopping(boolean stop) {
      stopRoute(stop);
   }

   public void clearBlocks();

   /**
    * Starts the route of the locomotive through the registry that holds it; with force the route
    * is started even when the locomotive would otherwise wait.
    */
   public void startRoute(boolean force);

   public void applyReservationAction(ReservationAction action, LayoutBlock item);

   /**
    * Stop locomotive.
    */

   void stop();

   /**
    * (Re)start if stopped.
    */

   void start();

   /**
    * Whether the locomotive can run on rack track.
    */
   boolean hasRackDrive();

   /**
    * Stop at once, without deceleration.
    */
   void emergencyStop();

   float getSpeedKmh();

   /**
    * Sets the speed, to be reached within the given time in milliseconds; speed 0 within no time
    * stops the locomotive at once, without deceleration.
    */
   default void setSpeed(double speed, long time) {
      if (speed == 0.0 && time <= 0L) {
         emergencyStop();
      } else {
         setSpeed((float) speed);
      }
   }

   /**
    * The time in seconds the decoder takes to follow a command.
    */
   float getLatency();

   boolean hasPosition();

   boolean isAvailable();

   /**
    * Lower the desired speed by one step.
    */
   void slowDown();

   /**
    * Keep a locomotive that stands still from starting again.
    */
   void halt();

   /**
    * The speed the locomotive is asked to run at.
    */
   float getSpeedSetting();

   void setSpeedSetting(float speed);

   /**
    * The speed step the locomotive runs at now, as {@link #getCurrentStep()}.
    */
   default int getStep() {
      return getCurrentStep();
   }

   /**
    * The fuel level of the locomotive, UNKNOWN when it holds no fuel setting.
    */
   default FuelState getFuel() {
      return FuelState.of(this);
   }

   /**
    * The maximum speed in the given direction; zero or less stands for no limit.
    */
   float getSpeedLimit(TrainDirection direction);

   public DecoderSpec getDecoder();
   
   public void setDecoder(DecoderSpec decoder);
   
   public ImageFile getImage();

   public void setImage(ImageFile image);
   
   public void setComment(String comment);
   
   public void setRack(boolean rack);
   
   public void setDelay(float delay);
   
   public void setAcceleration(Acceleration acceleration);
   
   public void setDeceleration(Acceleration deceleration);
   
   public void setFunctions(SparseList functions);

   /**
    * The functions set with {@link #setFunctions(SparseList)}, by function index.
    */
   public SparseList getFunctionsInfo();
   
   public int getSpeedSteps();
   
   /**
    * Sets the speed step count and its mode together.
    * @return whether either value changed
    */
   public boolean setSpeedSteps(int speedSteps, int speedStepsMode);
   
   
   // Speed profile
    
   public float getMaxSpeed(TrainDirection direction);

   /**
    * Returns the top speed in the direction the locomotive runs now.
    */
   default float getTopSpeed() {
      return getMaxSpeed(getDirection());
   }

   /**
    * Whether the locomotive is moving.
    */
   default boolean isRunning() {
      return getSpeed() > 0;
   }

   /**
    * Stops the locomotive when it is moving, else starts it.
    */
   default void toggle() {
      if (isRunning()) {
         stop();
      } else {
         start();
      }
   }

   public void setMaxSpeed(float maxSpeed, TrainDirection direction);

   /**
    * Sets the top speed in the direction the locomotive runs now.
    */
   default void setTopSpeed(float maxSpeed) {
      setMaxSpeed(maxSpeed, getDirection());
   }

   boolean isPowered();

   /**
    * Each direction has its own speed table, matching the SPEED_INFO and SPEED_INFO_BACKWARDS
    * properties.
    */
   public SpeedTable getSpeedTable(TrainDirection dir);

   public void setSpeedTable(SpeedTable table, TrainDirection direction);

   public Permissions getPermissions();

   public void setPermissions(Permissions permissions);
   
   public void clearPermissions();

   public BlockReservation getReservation();

   /**
    * The block that controls the reservation, with the side the locomotive travels to in it.
    */
   public BlockPosition getHeading();

   /**
    * The block a route of the locomotive starts from: the block that controls its reservation, or
    * null when there is none.
    */
   public LayoutBlock getStartBlock();
      
   public void setReservation(BlockReservation reserved);

   public Traction getTraction();

   public void setTraction(Traction traction);

   public Vehicle getVehicle();
   
   public void setVehicle(Vehicle vehicle);

   /** @return Signal with which this locomotive is associated */
   public Signal2 getSignal();

   public void setSignal(Signal2 route);

   public RouteState getRouteState();
   
   public RouteInfo getRouteInfo();
      
   public void setRouteState(RouteState route);
   
   public void setRouteInfo(RouteInfo route);

   /**
    * Checks the locomotive against a primary and a secondary address together.
    */
   public boolean isAddressPair(int address1, int address2);
   
   public boolean isDirectionAllowed(TrainDirection direction);
   
   public boolean supportsControlMode(DrivingMode mode);

   public boolean supportsRouteState(RouteState state);
   
   public boolean supportsRouteInfo(RouteInfo info);

   public boolean isReservationCompatible(BlockReservation reserved);

   public void addListener(DecoderFunctionListener listener);
   
   public void removeListener(DecoderFunctionListener listener);

   /**
    * Hard setters the locomotive's registry applies a change with: each stores the value without
    * asking the controller and tells whether it changed.
    */
   public boolean applyDecoderSpeed(int speed);

   public boolean applyDesiredSpeed(float speed);

   public boolean applyDirection(TrainDirection direction);

   public boolean setMotion(Movement movement);

   public boolean replaceFunctionState(BitVector functions);

   /**
    * Sets one function in the model, as the interface reports it; returns whether it changed.
    */
   public boolean applyFunction(int index, boolean active);

   public boolean replaceRoute(BlockReservation reservation);

   /**
    * Tells the controller the locomotive's interface anew, so it is kept under the interface it is
    * on.
    */
   public void clearInterface();

   /**
    * The feedbacks the locomotive passed, with their positions.
    */
   public Feedbacks getHistory();
   public void setHistory(Feedbacks history);
   /**
    * The speeds measured for the locomotive.
    */
   public Speeds getStatistics();
   public void setStatistics(Speeds statistics);

   /**
    * The clock and travelled position events of the locomotive are measured against: the wall
    * clock, and a NaN position where the locomotive keeps none.
    */
   public default TimeSource getTimeSource() {
      return new TimeSource() {
         @Override
         public long getTime() {
            return System.currentTimeMillis();
         }

         @Override
         public double getPosition() {
            return Double.NaN;
         }
      };
   }
}
