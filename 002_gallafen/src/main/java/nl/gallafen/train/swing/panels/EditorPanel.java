package nl.gallafen.train.swing.panels;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;

/**
 * A panel that a window shows as one of its pages. The window closes it when it is no longer shown
 * and keeps its settings between sessions.
 */
public interface EditorPanel {

  JComponent getComponent();

  /**
   * Releases what the panel holds; the panel is not shown again.
   */
  void close();

  /**
   * Restores the settings of the panel from the node.
   */
  void load(ConfigElement source);

  /**
   * Saves the settings of the panel into the node.
   */
  void save(ConfigElement target);
}
