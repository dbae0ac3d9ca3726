package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.TrainChangeListener;
import nl.gallafen.train.model.TrainSet;

/**
 * Keeps the tabs of a switchboard panel in step with its train set.
 */
final class SwitchboardTrainListener implements TrainChangeListener {
  private final SwitchboardPanel panel;

  SwitchboardTrainListener(final SwitchboardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void boardsChanged(final TrainSet trainSet) {
    panel.rebuildTabs();
  }

  @Override
  public void fileFlagsChanged(final TrainSet trainSet) {
    panel.applyStatus();
  }

  @Override
  public void statusChanged(final TrainSet trainSet) {
    panel.applyMode();
  }
}
