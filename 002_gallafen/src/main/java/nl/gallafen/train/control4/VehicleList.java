/*
 * Keeps an immutable list of locomotives for each index. forEachVehicle sets one direction on
 * every vehicle at an index, and getVehicles reads that list. Array and cell creation and the
 * change event are IndexedMonitor hooks.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.VehicleListListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.RouteIndexed;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class VehicleList extends IndexedMonitor implements RouteIndexed
{
   private static final VehicleItem[][] EMPTY=new VehicleItem[0][];
   
   public VehicleList(Controller controller, TrainDescriptor component, Grouping gr, int rows)
   {
      super(controller, component, gr, rows);
   }
   
   @Override
   public ControlType getMonitorKind()
   {
      return ControlType.VEHICLES;
   }
   
   protected VehicleItem newItem()
   {
      return(new VehicleItem());
   }
   
   protected VehicleItem[] warnIllegalIndex(int length)
   {
      return(new VehicleItem[length]);
   }
   
   protected VehicleItem[][] newRows(int length)
   {
      // Length zero returns the shared EMPTY matrix instead of a new array.
      return(length==0 ? EMPTY : new VehicleItem[length][]);
   }
   
   public void forEachVehicle(int state, Direction2 direction)
   {
      // ensureCapacity supplies the list for the index; when that list is empty, no vehicle is
      // touched.
      final ImmutableList entity=ensureCapacity(state);
      entity.forEach((Consumer<Locomotive>)vi->
         (vi).setDirection(direction));
   }
   
   /**
    * The vehicles at the given address; empty when there are none.
    */
   public ImmutableList getVehicles(int address)
   {
      return getItems(address);
   }
   
   @Override
   protected void fireCellChanged(int state)
   {
      // Fires onVehicleChanged with the index to every VehicleListListener.
      forEachListener((Consumer<VehicleListListener>)listener->listener.onVehicleChanged(this, state));
   }
   
   @Override
   protected Cell[][] createCellMatrix(int length)
   {
      return(newRows(length));
   }
   
   @Override
   protected Cell[] createCellArray(int length)
   {
      return(warnIllegalIndex(length));
   }
   
   @Override
   protected Cell createCell()
   {
      return(newItem());
   }
}
