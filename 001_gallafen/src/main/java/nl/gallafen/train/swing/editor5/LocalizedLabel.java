package nl.gallafen.train.swing.editor5;

import static nl.gallafen.util.Messages.getString;

import nl.gallafen.swing.table.NodeColumn;

/**
 * Column whose header is the localized text for a message key.
 */
class LocalizedLabel extends NodeColumn {
  public LocalizedLabel() {
    // Without a key the header is the empty string.
    super("");
  }

  public LocalizedLabel(final String key) {
    super(getString(key));
  }
}
