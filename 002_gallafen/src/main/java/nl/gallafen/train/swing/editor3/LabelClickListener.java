package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import nl.gallafen.train.model.SpeedDevice;

/**
 * Mouse listener that starts or stops the panel's vehicle; added to the step label, graph and
 * content panel.
 */
class LabelClickListener extends MouseAdapter {

  final JComponent source;
  final AbstractDistanceTimePanel panel;

  /**
   * Creates a listener for the specified panel.
   *
   * @param panel the panel whose vehicle is controlled.
   * @param source the component on which a single click stops the vehicle.
   */
  LabelClickListener(AbstractDistanceTimePanel panel, JComponent source)  {
    super();
    this.panel = panel;
    this.source = source;
  }

  /**
   * A double click or a middle-button click starts the selected vehicle; a single click on the source component
   * stops it.
   * 
   * @param event click event.
   */
  @Override
  public void mouseClicked( MouseEvent event) {
    // A double click or the middle button on any component with this listener starts the vehicle;
    // a single click stops it only on the source label.
    if( event.getClickCount() == 2 || event.getButton() == MouseEvent.BUTTON2 ) {
      final SpeedDevice device = (SpeedDevice) panel.getVehicle();
      if( device != null ) device.start();
    }
    else if( event.getSource() == source ) {
      final SpeedDevice device = (SpeedDevice) panel.getVehicle();
      if( device != null ) device.stop();
    }
  }

}
