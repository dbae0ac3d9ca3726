package nl.gallafen.train.swing.panel;

import java.util.Comparator;

import nl.gallafen.train.model.StationWait;
import nl.gallafen.train.model.TimeTableRow;

/**
 * Shows the minimal time of wait time on the station.
 */
class FirstTimeColumn extends BaseColumn {

   /**
    * Calls super constructor with header key.
    *
    * @param headerKey the key to the header bundle
    */
   FirstTimeColumn(final TimetablePanel owner,
      final String headerKey) {

      super(headerKey);
   }


   @Override
   public Object getValue(final TimeTableRow timetable) {
      StationWait wait = timetable.getWait();

      // Without a chance the minimum is not formatted and the cell shows "0 s".
      if (wait.hasChance()) {
         return TimetablePanel.TIME_FORMAT.format(wait.getMin())
            + " s";
      } else {
         return "0 s";
      }
   }


   @Override
   public Class<?> getColumnClass() {
      return Number.class;
   }


   @Override
   public Comparator<TimeTableRow> getComparator() {
      return (o1, o2) -> {
         float f1 = o1.getWait().getMin();
         float f2 = o2.getWait().getMin();

         // Sorting uses the raw minimum even for rows whose cell shows "0 s".
         return Float.compare(f1, f2);
      };
   }
}
