package nl.gallafen.train.swing.editor3;

import static nl.gallafen.train.model.OperationalMode.CLIENT;
import static nl.gallafen.train.model.OperationalMode.MASTER;
import static nl.gallafen.train.model.OperationalMode.SERVER;
import static nl.gallafen.train.model.OperationalMode.STAND_ALONE;
import static nl.gallafen.train.model.OperationalMode.VIEW;

import nl.gallafen.swing.input.EnumChoice;
import nl.gallafen.train.model.OperationalMode;

/**
 * Choice input for the operational mode.
 */
public final class VehicleTypeChoice extends EnumChoice {

  public VehicleTypeChoice(String id) {
    // Begins with the basic list; callers widen it with setViewTypes or setAllTypes.
    super( id, null );
    setBasicTypes();
  }

  /**
   * Whether the mode is among the ones offered now.
   */
  public boolean isAvailable(OperationalMode mode) {
    return contains(mode);
  }

  /**
   * Offers the STAND_ALONE and CLIENT modes.
   */
  public void setBasicTypes() {
    // Each setter replaces the whole list of choices rather than adding to it.
    setChoices( new OperationalMode[] { STAND_ALONE, CLIENT } );
  }
  
  /**
   * Offers the STAND_ALONE, CLIENT and VIEW modes.
   */
  public void setViewTypes() {
    setChoices( new OperationalMode[] { STAND_ALONE, CLIENT, VIEW } );
  }
  
  /**
   * Offers all modes.
   */
  public void setAllTypes() {
    setChoices( new OperationalMode[] { STAND_ALONE, SERVER, MASTER, CLIENT, VIEW } );
  }
 
  /**
   * Resets the selection to STAND_ALONE.
   */
  @Override
  public void reset() {
    // STAND_ALONE is in every choice list, so it can always be selected.
    select( STAND_ALONE );
  }
}
