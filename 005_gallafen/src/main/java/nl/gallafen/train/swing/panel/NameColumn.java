package nl.gallafen.train.swing.panel;

import java.util.Comparator;

import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteOrder;
import nl.gallafen.train.model.TimeTableRow;
import nl.gallafen.train.swing.entries.ComponentKind;

/**
 * Shows the name of the current {@link Route route}.
 */
class NameColumn extends BaseColumn {

   /**
    * Calls super constructor with column name.
    *
    * @param headerKey the key of the column header
    */
   NameColumn(final TimetablePanel owner, final String headerKey) {
      super(headerKey);
   }


   @Override
   public Object getValue(final TimeTableRow timetable) {
      Route route = timetable.getRoute();
      if (route != null) {
         return route.getName();
      }

      // A row without a route shows the fixed text of ComponentKind.J instead of a description.
      return ComponentKind.J.getText();
   }


   @Override
   public Comparator<TimeTableRow> getComparator() {
      // Compares the routes themselves, so ordering of null routes is left to
      // RouteOrder.DESCRIPTION.
      return (o1, o2) -> RouteOrder.DESCRIPTION.compare(o1.getRoute(),
         o2.getRoute());
   }
}
