package nl.gallafen.swing.dialog2;

/**
 * Outcome of an OkCancelDialog; only OK counts as a positive result.
 */
public enum DialogResult
{
  /** Dialog OK button pressed. */
  OK,
  /** Dialog Cancel button pressed. */
  CANCEL,
  /** Dialog simply closes. */
  CLOSE;
}
