package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Mouse wheel listener that moves the speed step of the panel's vehicle, one step a notch, when
 * the panel takes the wheel.
 */
class SpeedWheelListener implements MouseWheelListener {
  final AbstractDistanceTimePanel panel;

  SpeedWheelListener(AbstractDistanceTimePanel panel) {
    this.panel = panel;
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent event) {
    if( panel.isAltWheel( event ) ) panel.changeSpeed( event.getWheelRotation() );
  }
}
