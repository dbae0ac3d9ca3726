package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import nl.gallafen.train.swing.render.Direction;

/**
 * Applies the side stored on the chosen radio item to the diagram panel.
 */
class OverviewActionListener implements ActionListener {
  final OptionsMenu owner;

  OverviewActionListener(OptionsMenu owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    if (owner.owner.isListening()) {
      JComponent comp = (JComponent) evt.getSource();
      // The source is always one of the radio items, each of which stores a Direction under this
      // key.
      Direction side = (Direction) comp.getClientProperty(Direction.class);

      owner.owner.setOverviewSide(side);
    }
  }
}
