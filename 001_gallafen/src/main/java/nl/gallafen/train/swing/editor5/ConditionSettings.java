package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.settings.BoosterSetting;
import nl.gallafen.train.swing.settings.GroupSetting;
import nl.gallafen.train.swing.settings.Panel;

/**
 * The address groups and formats the condition editors show their items with, as the main frame
 * holds them.
 */
final class ConditionSettings {

  private final MainFrame frame;

  ConditionSettings(final MainFrame frame) {
    this.frame = frame;
  }

  /**
   * The address group of the blocks.
   */
  GroupSetting getBlockSetting() {
    return frame.getTrackStyle();
  }

  /**
   * The address group of the accessories whose aspects are tested.
   */
  Panel getAspectSetting() {
    return frame.getViewSettings();
  }

  /**
   * The address group of the boosters.
   */
  BoosterSetting getBoosterSetting() {
    return frame.getLabelStyle();
  }

  /**
   * The number format of a position in a block.
   */
  EnumFormatter getPositionSetting() {
    return frame.getRenderer();
  }
}
