/*
 * Edits the trains held in one block as table rows: GridPanel holds TrainRow objects, SizedTable
 * shows them with editors chosen by value class, and TrainTableActions buttons call back into this
 * panel to add, insert, remove and move rows. getBlockTrains and setBlockTrains convert between
 * the rows and an ActiveTrainSet, while setActiveRow and removeRow keep the active flag on a
 * single row. A separate speed value is stored, reset by clear and used by addSegment to sort the
 * rows.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.cells.NumberRenderer;
import nl.gallafen.swing.input.SpinnerField;
import nl.gallafen.swing.state.ViewState;
import nl.gallafen.swing.table.SizedTable;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.cells.TrainCellRenderer;
import nl.gallafen.train.swing.combo.SideModel;
import nl.gallafen.train.swing.editors.choice.TrainEditorModel;
import nl.gallafen.train.swing.trains.types.TrainSelectionEvent;

public final class BlockTrainsPanel extends ChangeAwarePanel
{
   private static final String STATE_KEY = "block-trains";
   /**
    * Both position columns share the "block.position" title, so these arrows appended to it tell
    * the start column from the end column.
    */
   private static final String ARROW_RIGHT = " \u2192";
   private static final String ARROW_LEFT = " \u2190";
   private final GridPanel rows;
   private final SizedTable table;
   private final EditButtons actions;
   private final TrainEditorModel trainEditor;
   private float speed = 0;

   public BlockTrainsPanel(MainFrame owner)
   {
      super(owner);
      final nl.gallafen.swing.format.EnumFormatter formatter = owner.getRenderer();
      final SpinnerField lengthField = SpinnerField
            .create(0.0f, 5000.0f, 1.0f, 0.0f, formatter);
      final SideModel sideModel = SideModel
            .create("group.direction", new nl.gallafen.train.model.Direction[]{nl.gallafen.train.model.Direction.NEXT, nl.gallafen.train.model.Direction.PREV});
      trainEditor = TrainEditorModel.create("train");
      rows = new GridPanel();
      table = new SizedTable(rows);
      // Default editors are keyed by value class, so each column's getValueClass picks its editor:
      // Decoder cells (NameColumn) use the train editor, Direction cells the side chooser, Float
      // cells the spinner.
      table.setDefaultEditor(nl.gallafen.train.model.Decoder.class, trainEditor.getEditor());
      table.setDefaultEditor(nl.gallafen.train.model.Direction.class, sideModel.getCellEditor());
      table.setDefaultEditor(Float.class, lengthField.getEditor());
      table.setColumnRenderer(new TrainCellRenderer());
      table.setColumnRenderer(new NumberRenderer(formatter, Float.class));
      // Created before buildLayout, which calls actions.build and places its panel.
      actions = new TrainTableActions(this);
      buildLayout();
   }

   public float getSpeed()
   {
      return speed;
   }

   private void buildLayout()
   {
      rows.addColumn(new ActiveColumn(this, "item.active"));
      rows.addColumn(new NameColumn(this, "item.name"));
      rows.addColumn(new LengthColumn(this, "item.length"));
      rows.addColumn(new StartColumn(this, "block.position", ARROW_RIGHT));
      rows.addColumn(new EndColumn(this, "block.position", ARROW_LEFT));
      rows.addColumn(new StateColumn(this, "group.direction"));
      // Widths are set by column index in the order the columns were added above, so adding or
      // reordering a column means shifting these calls too.
      int i = 0;
      table.fitColumnWithMin(i++, 40);
      table.fitColumnToValueMin(i++, "DB 101 120-2", 200);
      table.fitColumnWithMin(i++, 70);
      table.fitColumnWithMin(i++, 80);
      table.fitColumnWithMin(i++, 80);
      table.fitColumnToClass(i++, nl.gallafen.train.model.Direction.class);
      // Index 4 is the end-position column; it takes up the spare width.
      table.setFillColumn(4);
      table.setRowHeight(trainEditor.getRowHeight());
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.getSelectionModel()
       .addListSelectionListener(new SelectionHandler(this));
      actions.build();
      final JPanel content = getContentPanel();
      content.add(new JScrollPane(table), BorderLayout.CENTER);
      content.add(actions.getPanel(), BorderLayout.EAST);
   }

   static final Float roundSpeed(float speed)
   {
      // Rounds to one decimal: 12.34 becomes 123.4, rounds to 123, and divides back to 12.3.
      return (float) Math.round(speed * 10) / 10;
   }

   public void clear()
   {
      speed = 0;
      rows.clear();
   }

   public void setEditable(boolean editable)
   {
      table.setEnabled(editable);
      actions.setEditable(editable);
   }

   public void setSpeed(float speed)
   {
      this.speed = (speed);
   }

   /**
    * Rows without a train are left out, and the active index is taken from builder.count() before
    * the add, so it counts kept trains only: rows [no train, A, B active] give [A, B] with active
    * 1; with no active row it stays -1.
    */
   public nl.gallafen.train.model.ActiveTrainSet getBlockTrains()
   {
      final nl.gallafen.util.ImmutableList<TrainRow> col = rows.getRows();
      final nl.gallafen.util.ListBuilder builder = nl.gallafen.util.ListBuilder
            .create(col.size());

      int active = -1;

      for (TrainRow train : col)
      {
         final nl.gallafen.train.model.TrainState part = train.getTrain();
         if (part != null)
         {
            if (train.isActive())
            {
               active = builder.count();
            }
            builder.add(part);
         }
      }
      return nl.gallafen.train.model.ActiveTrainSet.ofList(active, builder.build());
   }

   public void setBlockTrains(nl.gallafen.train.model.ActiveTrainSet details)
   {
      final nl.gallafen.util.ImmutableList<TrainRow> trains = nl.gallafen.util.ImmutableList
            .generate(details.size(), (i) ->
            {
               final nl.gallafen.train.model.TrainState t = details.getAt(i);
               // The active row is found by identity with details.getActive().
               return new TrainRow(t, t == details.getActive());
            });
      rows.setRows(trains);
   }

   public void setTrainType(TrainSelectionEvent type)
   {
      trainEditor.setTrainType(type);
   }

   /**
    * Clears the flag on every other active row and fires an update for column 0 so its checkbox
    * repaints; activeRow itself is set last and gets no event here.
    */
   void setActiveRow(TrainRow activeRow)
   {
      final int column = 0;
      final int count = rows.size();
      for (int i = 0; i < count; i++)
      {
         final TrainRow row = rows.getRow(i);
         if (row.isActive())
         {
            if (activeRow != row)
            {
               row.setActive(false);
               rows.fireTableCellUpdated(i, column);
            }
         }
      }
      activeRow.setActive(true);
   }

   /**
    * Refuses a decoder that is unchanged or already held by any row, compared by identity, so each
    * decoder appears in at most one row; false leaves the row untouched.
    */
   boolean changeType(TrainRow row, nl.gallafen.train.model.Decoder value)
   {
      final nl.gallafen.train.model.Decoder prev = row.getDecoder();
      if (prev == value)
      {
         return false;
      }

      final int count = rows.size();
      for (int i = 0; i < count; i++)
      {
         if (rows.getRow(i).getDecoder() == value)
         {
            return false;
         }
      }
      row.setDecoder(value);
      return true;
   }

   final void updateButtons()
   {
      // The buttons learn whether the table has a selected row.
      actions.setSelected(table.getSelectedRow() >= 0);
   }

   @Override
   public void addChangeListener(ChangeListener l)
   {
      super.addChangeListener(l);
      // Registering on the row model as well lets listeners receive its changes, not only the
      // panel's own.
      rows.addChangeListener(l);
   }

   public void addSegment()
   {
      if (rows.count() <= 1)
      {
         return;
      }
      final float prev = getSpeed();
      // Rows are sorted by a ValueComparator built from this panel and the stored speed; with one
      // row or none nothing is sorted.
      rows.sort(new ValueComparator(this, prev));
   }

   public void moveDown()
   {
      final int row = table.getSelectedRow();
      // The last row cannot move down; the selection follows the moved row.
      if (row >= 0 && row + 1 < rows.getRowCount())
      {
         rows.swap(row, row + 1);
         table.selectRow(row + 1);
      }
   }

   public void moveUp()
   {
      final int row = table.getSelectedRow();
      if (row > 0)
      {
         rows.swap(row, row - 1);
         table.selectRow(row - 1);
      }
   }

   public void removeRow()
   {
      final int row = table.getSelectedRow();
      if (row >= 0)
      {
         final TrainRow value = rows.remove(row);
         // After removal the selection stays on the same index, or falls back to the previous row
         // when the last row was removed; when the table is now empty selectRow is not called.
         if (row < rows.getRowCount())
         {
            table.selectRow(row);
         }
         else if (row > 0)
         {
            table.selectRow(row - 1);
         }
         // When the removed row was active, the flag moves to the newly selected row, set directly
         // without setActiveRow or a cell event; with no selected row no row stays active.
         if (value.isActive())
         {
            final int active = table.getSelectedRow();
            if (active >= 0)
            {
               rows.getRow(active).setActive(true);
            }
         }
      }
   }

   public void addAtSelection()
   {
      // Inserts at the selected index, or appends when nothing is selected.
      int toSelect = table.getSelectedRow();
      if (toSelect < 0)
      {
         addRow(rows.getRowCount());
      }
      else
      {
         addRow(toSelect);
      }
   }

   public void addRow()
   {
      addRow(rows.getRowCount());
   }

   private void addRow(int row)
   {
      // The new row is built knowing whether the table was empty before the insert.
      final boolean first = rows.isEmpty();
      final TrainRow trainRow = new TrainRow(first);
      rows.insert(row, trainRow);
   }

   @Override
   public void loadState(nl.gallafen.common.config.ConfigElement parent)
   {
      // A null parent leaves the column widths as they are.
      if (parent != null)
      {
         final nl.gallafen.common.config.ConfigElement node = parent.getChild(STATE_KEY, false);
         ViewState.restoreColumnWidths(table, node);
      }
   }

   @Override
   public void saveState(nl.gallafen.common.config.ConfigElement parent)
   {
      // A null parent is rejected here, whereas loadState allows it.
      nl.gallafen.util.Checks.requireNonNull(parent, "node");
      final nl.gallafen.common.config.ConfigElement node = parent.getChild(STATE_KEY, true);
      ViewState.saveColumns(table, node);
   }

}
