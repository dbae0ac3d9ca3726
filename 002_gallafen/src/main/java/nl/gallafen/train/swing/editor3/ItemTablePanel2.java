/*
 * Lists track items in a table whose columns are item, description, side and route choice, plus a
 * turn direction column when asked for. The route choice and turn direction columns edit through
 * selector-based cell editors. Selection is held by PositionTableModel: getSelected and
 * setSelected go through it, and selectIfChanged refreshes the model only when the selected node
 * really changes. Change listeners attach to the model.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;

import nl.gallafen.swing.panel.BasePanel;
import nl.gallafen.swing.labels.AlignedRenderer;
import nl.gallafen.swing.table.ListTable;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.swing.render.TrackItemRenderer;
import nl.gallafen.train.swing.controls.RouteChoiceSelector;
import nl.gallafen.train.swing.typeselector.TurnDirectionSelector;

public final class ItemTablePanel2 extends BasePanel {
  private final PositionTableModel model;
  private final ListTable table;

  public ItemTablePanel2(boolean showDirections) {
    super(new BorderLayout());

    Font font;
    int rowHeight;
    RouteChoiceSelector choiceSelector = new RouteChoiceSelector(null);

    model = new PositionTableModel(this);
    // These four columns are added in a fixed order, which makes their indexes 0 to 3 for the
    // column-class calls below.
    model.addColumn(new PositionItemColumn(this, "item"));
    model.addColumn(new PositionNameColumn(this, "item.description"));
    model.addColumn(new SideColumn(this, "group.side"));
    model.addColumn(new ChoiceColumn(this, "route.choice"));
    table = new ListTable(model);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);

    table.setCellPadding(8);
    font = table.getFont();
    // The row height is the larger of the font's line height and the choice selector's preferred
    // height, so the editor fits in a row without clipping.
    rowHeight = table.getFontMetrics(font).getHeight();
    rowHeight = Math.max(rowHeight, choiceSelector.getPreferredHeight());
    TableCellEditor choiceEditor = choiceSelector.getCellEditor();

    table.setDefaultEditor(RouteChoice.class, choiceEditor);
    table.setRowHeight(rowHeight);

    table.addRenderer(new TrackItemRenderer(rowHeight));
    table.addRenderer(AlignedRenderer.forClass(Integer.class));
    // Column 3 gets the RouteChoice class, which sends its edits to the choice editor registered
    // above.
    table.setColumnClass(2, TrackSide.class);
    table.setColumnClass(3, RouteChoice.class);

    // The turn direction column is added last, so it becomes index 4. That is the index whose
    // choices are set to all TurnDirection values.
    if (showDirections) {
      TurnDirectionSelector dirSelector = new TurnDirectionSelector(null);
      model.addColumn(new TurnDirectionColumn(this, "turn.direction"));

      TableCellEditor directionEditor = dirSelector.getCellEditor();

      table.setDefaultEditor(TurnDirection.class, directionEditor);
      table.setColumnChoices(4, TurnDirection.values());
    }

    contentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
  }

  public void refresh() {
    table.repaint();
  }

  public void addChangeListener(ChangeListener listener) {
    model.addChangeListener(listener);
  }

  public void clearItems() {
    model.clear();
  }

  public void setEnabled(boolean enabled) {
    table.setEnabled(enabled);
  }

  public Node getSelected() {
    return (Node) model.selected();
  }

  public void setSelected(Node position) {
    model.setSelected(position);
  }

  /**
   * A null position is ignored. The model refreshes only when nothing was selected or the new node
   * is not the same node by sameNode, so choosing the current node again does nothing.
   */
  public void selectIfChanged(Node position) {
    if (position == null) {
      return;
    }

    Node last = getSelected();

    if ((last == null) || !last.sameNode(position)) {
      setSelected(position);
      model.refresh();
    }
  }
}
