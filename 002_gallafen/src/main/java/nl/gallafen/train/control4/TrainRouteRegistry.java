/*
 * Registry of Train route items, identified as TRAIN_ROUTE, that creates TrainRoute2 instances.
 * Adding, removing and filtering change the item set under synchronized(this), and listeners and
 * any connected InfoServer clients are told afterwards, outside the lock. Route attribute changes
 * reach listeners asynchronously, while add, remove and bulk changes are reported synchronously.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.events.TrainRoutesListener;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class TrainRouteRegistry extends NamedItemRegistry implements ExtendedTrainListener
{
   private static final Logger LOGGER=Logger.getLogger(TrainRouteRegistry.class.getName());
   
   public TrainRouteRegistry(ContextProvider parent)
   {
      super(parent);
   }
   
   @Override
   public final ObjectType getFirst()
   {
      return ObjectType.TRAIN_ROUTE;
   }
   
   @Override
   protected final ItemType getItemType()
   {
      return ItemType.TRAIN_ROUTE;
   }
   
   @Override
   public final void clear()
   {
      addAll(takeAll());
      fireChanged();
   }
   
   public final boolean addRoute(Train route)
   {
      final boolean added;
      synchronized(this)
      {
         // setComponent runs inside the lock and only when addItem accepted the route, so a
         // rejected route keeps its component.
         added=addItem((Configurable)route);
         if(added)
            route.setComponent(this);
      }
      if(added)
         fireRouteAdded(route);
      return(added);
   }
   
   public final boolean removeRoute(Train route)
   {
      final Train removed;
      synchronized(this)
      {
         // Removal is by name, so the object removed may differ from route.
         removed=(Train)removeByName(route.getName());
      }
      if(removed!=null)
      {
         removed.dispose();
         fireRouteRemoved(removed);
      }
      // The removed item is disposed and announced either way, but true is returned only when it
      // was this very object.
      return removed==route;
   }
   
   @Override
   public final ImmutableList filter(Collection routes)
   {
      final ObjectList missing=ObjectList.create();
      final ImmutableList added;
      synchronized(this)
      {
         final ImmutableList previous=takeAll();
         // Routes that addItem rejects are collected in missing; they are added through addAll
         // after the lock is released, and the same list is returned.
         routes.forEach((Consumer<Train>)route->
         {
            if(addItem((Configurable)route))
               route.setComponent(this);
            else
               missing.add(route);
         });
         added=excludeContained(previous);
      }
      addAll(missing);
      addAll(added);
      fireChanged();
      return(missing.toList());
   }
   
   @Override
   public final void sort(Comparator comparator)
   {
      sortItems(comparator);
      fireChanged();
   }
   
   @Override
   public Train createTrain(String name, String comment, boolean ghost)
   {
      return(new TrainRoute2(name, comment, ghost));
   }
   
   protected final void fireRouteAdded(Train route)
   {
      forEachListener((Consumer<TrainRoutesListener>)listener->listener.onSwitchAttach(this, route));
      LOGGER.finer("TrainRoute added.");
      final InfoServer server=getCarSettings();
      // Clients are contacted only when an InfoServer exists and has connections.
      if(server!=null && server.hasConnections())
      {
         final ClientNotifier d=server.getDispatcher();
         d.sendObjectAdd(getItemType(), route);
      }
   }
   
   protected final void fireRouteRemoved(Train route)
   {
      forEachListener((Consumer<TrainRoutesListener>)listener->listener.onSwitchDetach(this, route));
      LOGGER.finer("TrainRoute removed.");
      final InfoServer server=getCarSettings();
      if(server!=null && server.hasConnections())
      {
         final ClientNotifier d=server.getDispatcher();
         d.sendObjectRemove(getItemType(), route);
      }
   }
   
   protected final void fireChanged()
   {
      forEachListener((Consumer<TrainRoutesListener>)listener->listener.onSignalBox(this));
      LOGGER.finer("TrainRoutes changed.");
      final InfoServer server=getCarSettings();
      if(server!=null && server.hasConnections())
      {
         final ClientNotifier d=server.getDispatcher();
         d.sendSelection(getItemType(), this);
      }
   }
   
   protected final void fireDefinitionChanged(Train route, TrainProperty id, Object value)
   {
      // Definition changes reach listeners asynchronously and, unlike the other events, are not
      // sent to clients.
      forEachListenerAsync((Consumer<TrainRoutesListener>)listener->listener.onSwitchDetail(this, route, id, value));
      LOGGER.finer("TrainRoute definition changed.");
   }
   
   @Override
   public final String toString()
   {
      return("TrainRoutes");
   }
   
   @Override
   protected void setAttribute(Configurable item, StateFlags kind, Object value)
   {
      // Casts both item and kind, so only Train items with TrainProperty kinds may arrive here.
      final Train com=(Train)item;
      fireDefinitionChanged(com, (TrainProperty)kind, value);
   }
   
   @Override
   public boolean remove(ResourceItem item)
   {
      return(removeRoute((Train)item));
   }
   
   @Override
   public boolean add(ResourceItem item)
   {
      return(addRoute((Train)item));
   }
}
