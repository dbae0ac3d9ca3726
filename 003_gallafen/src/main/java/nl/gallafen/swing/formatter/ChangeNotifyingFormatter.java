/*
 * Swing DefaultFormatter base that lets listeners hear about changes to its own settings.
 * Subclasses call fireStateChanged after such a change, and each registered listener receives the
 * same ChangeEvent with this formatter as its source.
 */
package nl.gallafen.swing.formatter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

import nl.gallafen.util.ListenerRegistry;

public abstract class ChangeNotifyingFormatter extends DefaultFormatter {

  private static final long serialVersionUID = -6204379779218467246L;

  private final ListenerRegistry<ChangeListener> listeners = ListenerRegistry.create();

  public ChangeNotifyingFormatter() {
    // Typed characters are inserted rather than replacing the existing text.
    setOverwriteMode(false);
  }

  protected final void fireStateChanged() {
    ChangeEvent event = new ChangeEvent(this);
    this.listeners.forEach((ChangeListener listener) -> listener.stateChanged(event));
  }

  public void addChangeListener(ChangeListener listener) {
    this.listeners.add(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    this.listeners.remove(listener);
  }
}
