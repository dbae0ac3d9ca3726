/*
 * Shows a read-only track diagram inside a scroll pane that never shows scrollbars. Callers place
 * the component returned by getComponent, give it items through setItems and may clear the board's
 * selection. A ResizeAdapter on the scroll pane updates the track panel's layout on each resize.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.train.swing.SwitchboardPanel;
import nl.gallafen.train.swing.dispatch.SimpleView;
import nl.gallafen.train.swing.render.TrackLayout;

/**
 * A panel that displays a little track diagram.
 */
public class TrackDiagramPane implements ComponentProvider {

  private final SwitchboardPanel trackPanel = new SwitchboardPanel(1.0, true, true,
      new SimpleView());
  private final JScrollPane scrollPane;

  /**
   * Creates a new instance.
   */
  public TrackDiagramPane() {
    super();
    // The panel only displays the diagram, so editing is turned off before it is wrapped.
    trackPanel.setEditable(false);
    // With both scrollbars disabled the diagram has to fit the viewport, which is why the resize
    // listener below redoes the layout.
    scrollPane = new JScrollPane(trackPanel, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPane.addComponentListener(new ResizeAdapter(this));
  }

  void repaintTrack() {
    trackPanel.updateLayout();
  }

  public JComponent getComponent() {
    return scrollPane;
  }

  public void setItems(Collection items) {
    TrackLayout track = trackPanel.getBoard();

    track.addItems(items);
    track.clear();
    trackPanel.updateLayout();
  }

  public void clearSelection() {
    trackPanel.getBoard().clearSelection();
  }

}
