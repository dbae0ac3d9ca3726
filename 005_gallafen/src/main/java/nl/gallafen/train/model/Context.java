/*
 * Gives read access to model settings: the scheduler, speed group, place and limits, status,
 * settings and several choices. It also holds shared Choice constants for unit type, ghost
 * detection and controller type.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Choice;
import nl.gallafen.util.Settings;
import nl.gallafen.util.Status;
import nl.gallafen.train.speed.Group;
import nl.gallafen.train.speed.Place;
import nl.gallafen.train.speed.SpeedLimits;

/**
 * Context is a container for model settings.
 * 
 *
 */
public interface Context {

  /** Unit type */
  Choice DU_TYPE = Choice.ofType(Unit.class);

  /** Ghost detection mode */
  Choice GHOST_MODE = Choice.ofValue(Mode.DETECT_GHOST);

  /** Controller type */
  Choice CC_TYPE = Choice.ofType(Controller.class);

  Scheduler getUnit();

  Group getGroup();

  Place getPlace();

  SpeedLimits getPlacement();

  Status getStatus();

  Settings getSetting();

  Choice getLimit();

  Choice getMark();

  Choice getSpan();

  String getName();

}
