/*
 * Abstract base for action panels that end with a start/stop route action selector. layout lets
 * the subclass add its controls through addControls before appending the selector's label and
 * control and ending the row. getRoute and setRoute pass RouteState values straight to and from
 * the selector.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.RouteState;
import nl.gallafen.train.swing.controls.StartStopSelector;

/**
 * Shared base for edit panels with a single route action selector.
 * Sub-classes add their own controls in front of it.
 */
abstract class RouteActionPanel extends ActionPanel {
  private final StartStopSelector routeAction =
      new StartStopSelector("route.action"); //$NON-NLS-1$

  public RouteActionPanel(PanelContext context) {
    super(context);
    this.routeAction.addListener(this);
  }

  @Override
  public final void layout() {
    final FormBuilder builder = getBuilder();
    addControls(builder);
    builder.add(this.routeAction.getLabel());
    builder.add(this.routeAction.getControl()).endRow();
  }

  protected abstract void addControls(final FormBuilder builder);

  @Override
  public void setEnabled(final boolean enabled) {
    this.routeAction.setEnabled(enabled);
  }

  public final RouteState getRoute() {
    // The cast relies on the selector holding only RouteState values.
    return (RouteState) this.routeAction.getSelected();
  }

  public void setRoute(final RouteState route) {
    this.routeAction.setSelected(route);
  }
}
