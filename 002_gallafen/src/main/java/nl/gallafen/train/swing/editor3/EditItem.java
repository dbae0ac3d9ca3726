package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.VehicleSide;
import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.control4.TrainItem;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.train.control4.VehicleType;
import nl.gallafen.train.control4.WagonPlacement;

/**
 * Class EditItem.
 */
class EditItem {

  /**
   * The vehicle type.
   */
  private VehicleType type;

  /**
   * the train direction to the track.
   */
  private Direction2 trackDirection;

  /**
   * The locomotive.
   */
  private DecoderLocomotive locomotive;

  /**
   * The wagon.
   */
  private TrainVehicle wagon;

  /**
   * Is enabled.
   */
  private boolean enabled;

  // Fields without vehicle attached.

  /**
   * The train speed.
   */
  private float speed;

  /**
   * The flag state.
   */
  private boolean flag;

  /**
   * The vehicle side.
   */
  private VehicleSide direction;


  /**
   * Constructor of class EditItem.
   *
   * @param type The vehicle type.
   */
  public EditItem(final VehicleType type) {
    this.type = type;
    trackDirection = Direction2.FORWARD;
    enabled = false;
    speed = 0;
    flag = false;
    direction = VehicleSide.NONE;
  }

  /**
   * Constructor of class EditItem.
   *
   * @param item The train segment.
   * @param enabled Is enabled.
   */
  public EditItem(final TrainSegment item, final boolean enabled) {
    type = item.getType();
    trackDirection = item.getDirection();
    // Only one source is copied: a locomotive, a wagon, or the free speed, direction and flag
    // values. The others keep their defaults.
    if (item instanceof LocomotiveItem) {
      locomotive = ((LocomotiveItem) item).getLocomotive();
    } else if (item instanceof WagonPlacement) {
      wagon = ((WagonPlacement) item).getWagon();
    } else {
      speed = item.getLength();
      direction = item.getSide();
      if (item instanceof TrainItem) {
        // The flag is copied only from a TrainItem; other plain segments leave it false.
        flag = ((TrainItem) item).isDetected();
      }
    }
    this.enabled = enabled;
  }

  /**
   * create a train segment from the edit values.
   *
   * @return The train segment. 
   */
  public TrainSegment toItem() {
    // Returns null when the item has nothing to build: a vehicle type without a vehicle, or a NONE
    // item with a speed of 0 or less.
    switch (type) {
      case LOCOMOTIVE:
        if (locomotive != null) {
          return LocomotiveItem.create(locomotive, trackDirection);
        }
        break;
      case WAGON:
        if (wagon != null) {
          return WagonPlacement.create(wagon, trackDirection);
        }
        break;
      case NONE:
        if (speed > 0.0f) {
          // A plain train segment needs a positive speed to be built.
          return TrainItem.of(trackDirection, speed, flag, direction);
        }
      // NONE falls through to default when the speed is not positive, which then returns null.
      default:
        break;
    }
    return null;
  }

  /**
   * Get the vehicle type.
   *
   * @return The vehicle type.
   */
  public VehicleType getType() {
    return type;
  }

  /**
   * Get the direction relative to the track.
   *
   * @return The track direction.
   */
  public Direction2 getTrackDirection() {
    return trackDirection;
  }

  /**
   * Test if the item is empty (no locomotive or wagon).
   *
   * @return True if the item is empty.
   */
  public boolean isEmpty() {
    // Speed, flag and direction do not count here, so a plain train item always counts as empty.
    return (locomotive == null) && (wagon == null);
  }

  /**
   * Get the locomotive item.
   *
   * @return The locomotive.
   */
  public DecoderLocomotive getLocomotive() {
    return locomotive;
  }

  /**
   * Set a locomotive.
   *
   * @param locomotive The locomotive.
   */
  public void setLocomotive(final DecoderLocomotive locomotive) {
    type = VehicleType.LOCOMOTIVE;
    this.locomotive = locomotive;
    // The locomotive and the wagon never stay set together; setting one clears the other.
    this.wagon = null;
    // The free values are cleared because the getters now read the vehicle instead.
    resetState();
  }

  /**
   * The wagon item.
   *
   * @return The wagon.
   */
  public TrainVehicle getWagon() {
    return wagon;
  }

  /**
   * Set a wagon.
   *
   * @param wagon The wagon.
   */
  public void setWagon(final TrainVehicle wagon) {
    type = VehicleType.WAGON;
    this.locomotive = null;
    this.wagon = wagon;
    resetState();
  }

  /**
   * Reset vehicle state.
   */
  private void resetState() {
    speed = 0.0f;
    flag = false;
    direction = VehicleSide.NONE;
  }

  /**
   * Set the train direction.
   *
   * @param trackDirection The train direction.
   */
  public void setTrackDirection(final Direction2 trackDirection) {
    this.trackDirection = trackDirection;
  }

  /**
   * set the vehicle type.
   *
   * @param type The vehicle type.
   */
  public void setType(final VehicleType type) {
    // Changes only the type and keeps any attached vehicle, so type and vehicle can then disagree
    // and toItem may return null.
    this.type = type;
  }

  /**
   * Get the train speed.
   *
   * @return The train speed.
   */
  public float getSpeed() {
    // An attached vehicle wins over the free speed value.
    if (locomotive != null) {
      return locomotive.getSpeed();
    }
    if (wagon != null) {
      return wagon.getSpeed();
    }
    return speed;
  }

  /**
   * Set the train speed.
   *
   * @param speed The train speed.
   */
  public void setSpeed(final float speed) {
    if (locomotive != null) {
      locomotive.setSpeed(speed);
    } else if (wagon != null) {
      wagon.setSpeed(speed);
    } else {
      this.speed = speed;
    }
  }

  /**
   * Is the flag set.
   *
   * @return The flag state.
   */
  public boolean isFlagged() {
    if (locomotive != null) {
      // For vehicles the flag is derived: it is set when the coupling is not connected.
      return !locomotive.getCoupling().isConnected();
    }
    if (wagon != null) {
      return !wagon.getCoupling().isConnected();
    }
    return flag;
  }

  /**
   * Set the flag.
   *
   * @param flag The flag state.
   */
  public void setFlag(final boolean flag) {
    // Vehicle items ignore this, since their flag comes from the coupling.
    if (!(type.isLocomotive() || type.isWagon())) {
      this.flag = flag;
    }
  }

  /**
   * Get the train direction.
   *
   * @return The train direction.
   */
  public VehicleSide getDirection() {
    // An attached vehicle wins over the free direction value.
    if (locomotive != null) {
      return locomotive.getCabin();
    }
    if (wagon != null) {
      return wagon.getCabin();
    }
    return direction;
  }

  /**
   * Set the train direction.
   *
   * @param direction The train direction.
   */
  public void setDirection(final VehicleSide direction) {
    if (locomotive != null) {
      locomotive.setCabin(direction);
    } else if (wagon != null) {
      wagon.setCabin(direction);
    } else {
      this.direction = direction;
    }
  }

  /**
   * Is the item enabled.
   *
   * @return The enabled state.
   */
  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Set the enabled state.
   *
   * @param enabled The enabled state.
   */
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

}
