package nl.gallafen.train.swing.panel;

import java.util.Comparator;

import nl.gallafen.train.model.StationWait;
import nl.gallafen.train.model.TimeTableRow;

/**
 * Shows a checkbox if the station has a chance to stop.
 */
class ToggleColumn extends BaseColumn {

   /** The panel that creates the new station waits. */
   private final TimetablePanel owner;


   /**
    * Calls super constructor with headerKey.
    *
    * @param headerKey the key to the header bundle
    */
   ToggleColumn(final TimetablePanel owner, final String headerKey) {
      super(headerKey);
      this.owner = owner;
   }


   @Override
   public Object getValue(final TimeTableRow timetable) {
      return timetable.getWait().hasChance();
   }


   @Override
   public Class<?> getColumnClass() {
      return Boolean.class;
   }


   @Override
   public boolean isOn(final TimeTableRow timetable) {
      // The checkbox is editable on every row, unlike the flag column.
      return true;
   }


   @Override
   public TimeTableRow applyValue(final TimeTableRow timetable,
      final Object value) {

      if (value instanceof Boolean) {
         StationWait wait = timetable.getWait();
         boolean hasChance = ((Boolean)value).booleanValue();

         // Only an actual change yields a new row; an unchanged value falls through to return
         // null.
         if (wait.hasChance() != hasChance) {
            // If Checkbox is selected apply 100 and 
            // for 0 otherwise.
            return timetable.withWait(owner.createWait(hasChance ?
               100 : 0));
         }
      }

      // Null is returned for a non-Boolean value or an unchanged checkbox.
      return null;
   }


   @Override
   public Comparator<TimeTableRow> getComparator() {
      return (o1, o2) -> {
         StationWait w1 = o1.getWait();
         StationWait w2 = o2.getWait();

         // Plain subtraction of chances; with a range such as 0 to 100 the difference cannot
         // overflow.
         return w1.getChance() - w2.getChance();
      };
   }
}
