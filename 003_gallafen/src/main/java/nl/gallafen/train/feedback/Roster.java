package nl.gallafen.train.feedback;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.file.LocoData;

/**
 * The locs of the layout as the controller keeps them: new locs are created here and then added.
 */
public interface Roster extends LocoData {

  /**
   * Creates a loc that is not part of the roster yet.
   * @param name the unique short name of the loc
   * @param description the full name of the loc
   * @param type the kind of loc
   * @param active whether the loc is in use
   * @param direction the direction the loc faces
   * @return the new loc
   */
  Interlock create(String name, String description, LocomotiveType type, boolean active, Direction direction);

  /** Adds the loc to the roster. */
  void add(Interlock loc);
}
