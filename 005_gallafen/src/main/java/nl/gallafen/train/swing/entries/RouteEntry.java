/*
 * Creates choice fields drawn by a new RouteModel that differ only in name and kind. createDefault
 * and create leave the kind null. The other three factories set ROUTE, ROUTE_EXTRA or
 * ROUTE_ALTERNATE, so a caller picks the kind by picking the factory.
 */
package nl.gallafen.train.swing.entries;

import nl.gallafen.train.swing.label.RouteModel;

public final class RouteEntry
   extends ListEntry
{
   public static RouteEntry createDefault()
   {
      return create(null);
   }

   public static RouteEntry create(String name)
   {
      return new RouteEntry(name, null);
   }

   public static RouteEntry createWithKind(String name)
   {
      return new RouteEntry(name, ComponentKind.ROUTE);
   }

   public static RouteEntry createWithExtraKind(String name)
   {
      return new RouteEntry(name, ComponentKind.ROUTE_EXTRA);
   }

   public static RouteEntry createWithAlternateKind(String name)
   {
      return new RouteEntry(name, ComponentKind.ROUTE_ALTERNATE);
   }

   private RouteEntry(String name, ComponentKind komp)
   {
      super(name, new RouteModel(), komp);
   }
}
