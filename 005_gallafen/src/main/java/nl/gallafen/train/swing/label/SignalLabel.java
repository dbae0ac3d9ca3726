/*
 * Renders Feedback items. Their text comes from the HandleSource given at construction, and their
 * icon is one SignalLampIcon reused for every row and set to the feedback's state source on each
 * call. A null value shows the FEEDBACK component kind's text.
 */
package nl.gallafen.train.swing.label;

import javax.swing.Icon;

import nl.gallafen.train.model.Feedback;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.entries.ComponentKind;
import nl.gallafen.train.swing.icon.SignalLampIcon;
import nl.gallafen.train.swing.source.HandleSource;

/**
 * Table cell renderer for {@link Feedback} items, shown with a lamp icon.
 */
public final class SignalLabel extends AbstractRenderer {

  private final SignalLampIcon icon = new SignalLampIcon();
  private final HandleSource textSource;

  public SignalLabel(HandleSource textSource) {
    this.textSource = textSource;
  }

  @Override
  public Class getValueClass() {
    return Feedback.class;
  }

  protected String getText(Feedback feedback) {
    return textSource.getText(feedback);
  }

  @Override
  protected String nullText() {
    return ComponentKind.FEEDBACK.getText();
  }

  protected Icon getIcon(Feedback feedback) {
    icon.setLampType(feedback.getStateSource());
    return icon;
  }

  @Override
  protected Icon iconOf(Item item) {
    // Both iconOf and textOf cast to Feedback, so they expect only items of the declared value
    // class.
    return getIcon((Feedback) item);
  }

  @Override
  protected String textOf(Item item) {
    return getText((Feedback) item);
  }
}
