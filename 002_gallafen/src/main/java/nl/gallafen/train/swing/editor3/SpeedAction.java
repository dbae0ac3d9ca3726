package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import nl.gallafen.train.model.SpeedDevice;

/**
 * Action that changes the speed of the selected device of a speed panel to the given value.
 */
public final class SpeedAction extends AbstractAction {

  private static final long serialVersionUID = -4186371533145537304L;
  
  final SpeedControlBase owner;
  private final float speed;

  /**
   * Creates the action for a specific target panel.
   * 
   * @param owner the owning panel.
   * @param speed the target speed.
   */
  public SpeedAction(SpeedControlBase owner, float speed) {
    // The action name is a key built from the speed, so each speed value gets its own key.
    super( "loc.speed." + speed );
    this.owner = owner;
    this.speed = speed;
  }

  /**
   * Action listener that sets the speed of the current loc.
   */
  @Override
  public void actionPerformed( ActionEvent event) {
    SpeedDevice device = (SpeedDevice) owner.getSelectedDevice();
    if( device != null ) {
      // The panel converts the panel speed to the device value; with no selected device the action
      // does nothing.
      device.setVolume( owner.toDisplayUnits( speed) );
    }
  }

}
