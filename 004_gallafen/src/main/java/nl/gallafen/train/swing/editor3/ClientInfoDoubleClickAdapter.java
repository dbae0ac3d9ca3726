package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.train.swing.editor5.ClientInfoPanel;

/**
 * Forwards only double clicks, with their position, to the owner.
 */
class ClientInfoDoubleClickAdapter extends MouseAdapter
{
  final ClientInfoPanel owner;

  ClientInfoDoubleClickAdapter(ClientInfoPanel owner)
  {
    this.owner = owner;
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    if (e.getClickCount() == 2) {
      owner.handleDoubleClick(e.getPoint());
    }
  }
}
