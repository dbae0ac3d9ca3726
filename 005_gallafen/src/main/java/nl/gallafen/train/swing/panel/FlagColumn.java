/*
 * Timetable column for a row's station flag: it shows the flag as a Boolean only while the row's
 * wait has a chance, sorts rows by the flag's order value, and turns an edited Boolean into a copy
 * of the row carrying the new flag.
 */
package nl.gallafen.train.swing.panel;

import java.util.Comparator;

import nl.gallafen.train.model.StationFlag;
import nl.gallafen.train.model.TimeTableRow;

/**
 * Shows the flag of the station stop.
 */
class FlagColumn extends BaseColumn {

   /**
    * Calls super constructor with header key.
    *
    * @param headerKey the key to the header bundle
    */
   FlagColumn(final TimetablePanel owner, final String headerKey) {
      super(headerKey);
   }


   @Override
   public Object getValue(final TimeTableRow timetable) {
      boolean chance = timetable.getWait().hasChance();

      // Rows whose wait has no chance yield null rather than false, so they show no flag value.
      return chance ? timetable.getFlag().isSet() : null;
   }


   @Override
   public Class<?> getColumnClass() {
      return Boolean.class;
   }


   @Override
   public Comparator<TimeTableRow> getComparator() {
      return (o1, o2) -> {
         StationFlag f1 = o1.getFlag();
         StationFlag f2 = o2.getFlag();

         return f1.getOrder() - f2.getOrder();
      };
   }


   @Override
   public boolean isOn(final TimeTableRow timetable) {
      return timetable.getWait().hasChance();
   }


   @Override
   public TimeTableRow applyValue(final TimeTableRow timetable,
      final Object value) {

      if (value instanceof Boolean) {
         StationFlag flag = timetable.getFlag();
         boolean showFlag = ((Boolean)value).booleanValue();

         // A new row comes back only when the edited value differs from the current flag; an equal
         // value or a non-Boolean falls through to null.
         if (flag.isSet() != showFlag) {
            return timetable.withFlag(
               StationFlag.of(showFlag));
         }
      }

      return null;
   }
}
