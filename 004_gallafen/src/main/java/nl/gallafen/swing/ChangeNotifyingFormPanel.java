package nl.gallafen.swing;

import java.awt.LayoutManager;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.form.FormPanel;

/**
 * Alternative {@link FormPanel} implementation that allows for registration of a
 * {@link ChangeListener} and firing {@link ChangeEvent} notifications.
 *
 */
public abstract class ChangeNotifyingFormPanel extends FormPanel {

  /**
   * Identifies the serialized object.
   */
  private static final long serialVersionUID = -2383644298938256611L;

  /**
   * Holds one listener only; setting another replaces the one before.
   */
  private ChangeListener changeListener;
  /**
   * One event is built up front and reused for every notification, always with this panel as its
   * source.
   */
  private final ChangeEvent changeEvent = new ChangeEvent(this);

  public ChangeNotifyingFormPanel() {
    super();
  }

  /**
   * Creates a new <i>ChangeNotifyingFormPanel</i> with the supplied {@link LayoutManager}.
   *
   * @param layout the {@link LayoutManager}.
   */
  public ChangeNotifyingFormPanel(LayoutManager layout) {
    super(layout);
  }

  /**
   * Runs on the calling thread; nothing happens when no listener is set.
   */
  public void fireStateChanged() {
    if (this.changeListener != null) {
      this.changeListener.stateChanged(this.changeEvent);
    }
  }

  /**
   * Whether changes of the components are passed on, i.e. no suspend is pending.
   */
  public boolean isNotifying() {
    return isActive();
  }

  public ChangeListener getChangeListener() {
    return this.changeListener;
  }

  public void setChangeListener(ChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  /**
   * Puts the fields of the form back to their start values. A form without fields of its own
   * has nothing to put back.
   */
  public void reset() {
  }

  /**
   * Enables or disables the whole form.
   */
  public void setEnabledAll(boolean enabled) {
    getComponent().setEnabled(enabled);
  }

}
