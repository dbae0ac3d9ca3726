/*
 * Keeps an immutable list of boosters for each index and pushes a booster state or a vehicle type
 * to every booster at that index. ensureCapacity supplies the list for an index. The apply methods
 * route the change through the TrainContext's AccessoryFactory when one is available and otherwise
 * set it on each booster directly. Listener notification and the creation of typed arrays and
 * cells are IndexedMonitor hooks.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.BoosterListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryFactory;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.RouteIndexed;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainDescriptor;
import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

public final class BoosterList extends IndexedMonitor implements RouteIndexed
{
   private static final BoosterItem[][] EMPTY=new BoosterItem[0][];
   
   public BoosterList(Controller controller, TrainDescriptor component, Grouping gr, int items)
   {
      super(controller, component, gr, items);
   }
   
   private AccessoryFactory getTrainSpeed()
   {
      // Returns null when no TrainContext is attached, which sends the apply methods down their
      // direct path.
      final TrainContext trainContext=getSystem();
      return(trainContext!=null ? trainContext.getAccessoryFactory() : null);
   }
   
   @Override
   public ControlType getMonitorKind()
   {
      return ControlType.BOOSTERS;
   }
   
   protected BoosterItem newItem()
   {
      return(new BoosterItem());
   }
   
   protected BoosterItem[] warnIllegalIndex(int length)
   {
      return(new BoosterItem[length]);
   }
   
   protected BoosterItem[][] newRows(int length)
   {
      // Length zero returns the shared EMPTY matrix instead of a new array.
      return(length==0 ? EMPTY : new BoosterItem[length][]);
   }
   
   @Override
   protected void fireCellChanged(int state)
   {
      forEachListener((Consumer<BoosterListener>)listener->listener.onBoosterChanged(this, state));
   }
   
   public void forEachBooster(int state, ControlAction direction)
   {
      // Always sets the state directly and never goes through the factory, unlike applyBoosterTo.
      final ImmutableList entity=ensureCapacity(state);
      entity.forEach((Consumer<Accessory>)booster->
         (booster).setBoosterState(direction));
   }
   
   public void applyBoosterTo(int state, ControlAction value)
   {
      final ImmutableList items=ensureCapacity(state);
      // An empty index returns before the factory is looked up.
      if(items.isEmpty())
         return;
      final AccessoryFactory trainSpeed=getTrainSpeed();
      if(trainSpeed!=null)
         items.forEach((Consumer<Accessory>)booster->
            trainSpeed.attachBoosterState(booster, value));
      else
         items.forEach((Consumer<Accessory>)booster->
            (booster).setBoosterState(value));
   }
   
   public void applyBooster(int state, Listener vehicle)
   {
      final ImmutableList items=ensureCapacity(state);
      if(items.isEmpty())
         return;
      final AccessoryFactory speed=getTrainSpeed();
      if(speed!=null)
         items.forEach((Consumer<Accessory>)booster->
            speed.attachType(booster, vehicle));
      else
         items.forEach((Consumer<Accessory>)booster->
            (booster).setType(vehicle));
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
