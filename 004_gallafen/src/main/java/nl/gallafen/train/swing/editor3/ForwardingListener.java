/*
 * Forwards layout events to the diagram panel: a changed name becomes the overview title, and a
 * new switchboard look is applied as its style.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.SwitchboardLook;
import nl.gallafen.train.swing.render.EmptyLayoutListener;

class ForwardingListener extends EmptyLayoutListener {
  final DiagramPanel owner;

  ForwardingListener(DiagramPanel owner) {
    this.owner = owner;
  }

  @Override
  public void onNameChanged(String msg) {
    owner.setOverviewTitle(msg);
  }

  @Override
  public void setLook(SwitchboardLook lookAndFeel) {
    owner.applyStyle(lookAndFeel);
  }
}
