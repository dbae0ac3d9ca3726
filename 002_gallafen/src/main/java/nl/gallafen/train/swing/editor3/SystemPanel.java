/*
 * Edit panel for a system step with a single beep selector. getData builds a new SystemStep from
 * the context's system, the selector's value and the context's config. setData puts a SystemStep's
 * getRoute value back into the selector and ignores other actions.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.BeepKind;
import nl.gallafen.train.model.SystemStep;
import nl.gallafen.train.swing.controls.BeepSelector;

/**
 * Edits a {@link SystemStep}.
 */
final class SystemPanel extends ActionPanel {
  private final BeepSelector actionControl = new BeepSelector("action"); //$NON-NLS-1$

  private final PanelContext context;

  public SystemPanel(final PanelContext context) {
    super(context);
    this.context = context;
    this.actionControl.addListener(this);
  }

  public ActionType getRouteType() {
    return ActionType.SYSTEM;
  }

  @Override
  public void layout() {
    final FormBuilder builder = createBuilder();
    builder.add(this.actionControl.getLabel());
    builder.add(this.actionControl.getControl());
  }

  @Override
  public void setEnabled(final boolean enabled) {
    this.actionControl.setEnabled(enabled);
  }

  public SystemStep getRoute() {
    // The system is taken from the context on every call, never from a step loaded through
    // setData.
    return new SystemStep(this.context.getSystem(), this.actionControl.getValue(), this.context.getConfig());
  }

  @Override
  public void setData(final Action2 action) {
    if (action instanceof SystemStep) {
      final SystemStep step = (SystemStep) action;
      // Only the selector value is restored; the system and config of the loaded step are not
      // kept.
      this.actionControl.setValue(step.getRoute());
    }
  }

  @Override
  public Action2 getData() {
    return getRoute();
  }

  @Override
  public Object getValue() {
    return getRouteType();
  }
}
