package nl.gallafen.swing.event;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A {@link DocumentListener} that reports inserts, removals and attribute changes alike to
 * {@link #documentChanged(DocumentEvent)}.
 */
public abstract class DocumentChangeAdapter implements DocumentListener {

  /** Called for every change of the document. */
  protected abstract void documentChanged(DocumentEvent event);

  @Override
  public void insertUpdate(DocumentEvent event) {
    documentChanged(event);
  }

  @Override
  public void removeUpdate(DocumentEvent event) {
    documentChanged(event);
  }

  @Override
  public void changedUpdate(DocumentEvent event) {
    documentChanged(event);
  }
}
