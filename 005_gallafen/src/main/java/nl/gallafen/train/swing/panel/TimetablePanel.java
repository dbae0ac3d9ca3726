package nl.gallafen.train.swing.panel;

import java.awt.BorderLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import nl.gallafen.train.model.StationWait;
import nl.gallafen.train.model.TimeTableRow;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;

/**
 * Shows the rows of a timetable, with a tool bar to step through
 * them and to run the train.
 */
public final class TimetablePanel extends JPanel {

   private static final long serialVersionUID = 1L;

   /** Format of the wait times, in seconds. */
   public static final NumberFormat TIME_FORMAT =
      new DecimalFormat("0.#");

   /** Rows of the timetable. */
   private final RowTableModel model = new RowTableModel();

   /** Table showing the rows. */
   private final JTable table = new JTable(model);

   /** Runs the train along the timetable. */
   private final TrainController controller;


   /**
    * Creates the panel with its columns and tool bar.
    *
    * @param controller the {@link TrainController} that runs the train
    */
   public TimetablePanel(final TrainController controller) {
      super(new BorderLayout());
      this.controller = controller;

      model.addColumn(new NameColumn(this, "timetable.route"));
      model.addColumn(new ToggleColumn(this, "timetable.wait"));
      model.addColumn(new PercentColumn(this, "timetable.chance"));
      model.addColumn(new FirstTimeColumn(this, "timetable.wait.min"));
      model.addColumn(new SecondTimeColumn(this, "timetable.wait.max"));
      model.addColumn(new FlagColumn(this, "timetable.flag"));

      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      add(new ToolbarActions(this), BorderLayout.NORTH);
      add(new JScrollPane(table), BorderLayout.CENTER);
   }


   /**
    * Adds a row at the end of the timetable.
    *
    * @param row the {@link TimeTableRow} to add
    */
   public void addRow(final TimeTableRow row) {
      model.addRow(row);
   }


   /**
    * Creates the wait of a station stop with the given chance and
    * the full wait time.
    *
    * @param chance the chance to stop, 0 to 100
    * @return the {@link StationWait}
    */
   StationWait createWait(final int chance) {
      return StationWait.create(chance, StationWait.FULL_WAIT_TIME,
         StationWait.FULL_WAIT_TIME, WaitPosition.DEFAULT,
         WaitReservation.NONE);
   }


   void showFirst() {
      showRow(0);
   }


   void showPrevious() {
      showRow(table.getSelectedRow() - 1);
   }


   void showNext() {
      showRow(table.getSelectedRow() + 1);
   }


   void showLast() {
      showRow(table.getRowCount() - 1);
   }


   /**
    * Starts the train, or stops it when it is running.
    */
   void play() {
      if (controller.isRunning()) {
         controller.stop();
      } else {
         controller.start();
      }
   }


   /**
    * Selects the row and scrolls it into view; a row outside the
    * table is ignored.
    */
   void showRow(final int row) {
      if (row >= 0 && row < table.getRowCount()) {
         table.setRowSelectionInterval(row, row);
         table.scrollRectToVisible(table.getCellRect(row, 0, true));
      }
   }
}
