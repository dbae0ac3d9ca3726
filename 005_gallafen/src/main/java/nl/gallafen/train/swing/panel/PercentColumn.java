package nl.gallafen.train.swing.panel;

import java.util.Comparator;

import nl.gallafen.train.model.StationWait;
import nl.gallafen.train.model.TimeTableRow;

/**
 * Shows the percentage of the station stop.
 */
class PercentColumn extends BaseColumn {

   /**
    * Calls super constructor with header Key.
    *
    * @param headerKey the key to the header bundle
    */
   PercentColumn(final TimetablePanel owner, final String headerKey) {
      super(headerKey);
   }


   @Override
   public Object getValue(final TimeTableRow timetable) {
      // Rendered as text, e.g. a chance of 40 shows "40 %", although the declared class is Number.
      return timetable.getWait().getChance() + " %";
   }


   @Override
   public Class<?> getColumnClass() {
      return Number.class;
   }


   @Override
   public Comparator<TimeTableRow> getComparator() {
      return (o1, o2) -> {
         StationWait w1 = o1.getWait();
         StationWait w2 = o2.getWait();

         // Sorts on the integer chance, not on the displayed string.
         return w1.getChance() - w2.getChance();
      };
   }
}
