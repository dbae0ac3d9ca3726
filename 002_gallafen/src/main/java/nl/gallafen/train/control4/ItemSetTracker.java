/*
 * Keeps one ItemControl for each controller in the device registry that supports a given
 * ControlType, and adjusts or rebuilds the list as registry events arrive through an
 * ItemSetListener. register and unregister attach that listener to the registry reached through
 * the owner list. The list is immutable and is swapped under the object's monitor. Subclasses
 * create items through createItem and hear of changes through onChanged, which runs after the lock
 * is released. Each new item gets the owner list through setItems before it joins the list.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.events.WagonSignalListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.DeviceRegistry;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.util.ImmutableList;

public abstract class ItemSetTracker
{
   private final ControlType category;
   private final NamedList owner;
   /**
    * Replaced and never mutated, always under synchronized(this); getItems hands out the current
    * snapshot.
    */
   private ImmutableList items;
   private final WagonSignalListener listener;
   
   public ItemSetTracker(ControlType category, NamedList owner)
   {
      this.category=category;
      this.owner=owner;
      items=ImmutableList.empty();
      listener=new ItemSetListener(this);
   }
   
   protected abstract void onChanged();
   
   private DeviceRegistry getEvents()
   {
      return(owner.getControllerState().getDeviceRegistry());
   }
   
   public final void register()
   {
      getEvents().addListener(listener);
   }
   
   public final void unregister()
   {
      getEvents().removeListener(listener);
   }
   
   public final void refreshAll()
   {
      // Iterates a snapshot, so items added or removed during the loop do not affect it.
      for(ItemControl item : (Iterable<ItemControl>)getItems())
         item.unlink();
   }
   
   public boolean accepts(TrainHolder children)
   {
      return(owner.containsName(children.getName()));
   }
   
   protected abstract ItemControl createItem(Controller controller);
   
   final void onRemoved(Controller controller)
   {
      boolean modified=false;
      final ItemControl item=findItem(controller);
      if(item!=null)
      {
         synchronized(this)
         {
            items=items.minus(item);
         }
         modified=true;
      }
      if(modified)
         onChanged();
   }
   
   final void onAdded(Controller controller)
   {
      boolean modified=false;
      // Controllers lacking the category are ignored and raise no change event.
      if(controller.supports(category))
      {
         final ItemControl item=createItem(controller);
         // The item is set up before the lock is taken.
         item.setItems(owner);
         synchronized(this)
         {
            items=items.append(item);
         }
         modified=true;
      }
      if(modified)
         onChanged();
   }
   
   final void onTypeChanged(Controller cc)
   {
      boolean modified=false;
      final ItemControl item=findItem(cc);
      // A controller that gains the category gets a new item if it had none, and one that loses it
      // has its item dropped; otherwise nothing changes and onChanged is not called.
      if(cc.supports(category))
      {
         if(item==null)
         {
            final ItemControl myItem=createItem(cc);
            myItem.setItems(owner);
            synchronized(this)
            {
               items=items.append(myItem);
            }
            modified=true;
         }
      }
      else if(item!=null)
      {
         synchronized(this)
         {
            items=items.minus(item);
         }
         modified=true;
      }
      if(modified)
         onChanged();
   }
   
   final void rebuild(DeviceRegistry model)
   {
      // Builds a new list from the registry and reuses the existing item of each controller, found
      // by identity, so items of controllers that are gone or no longer support the category are
      // dropped; onChanged fires even when nothing differs.
      ImmutableList children=ImmutableList.empty();
      synchronized(this)
      {
         for(Controller controller : (Iterable<Controller>)model)
         {
            if(controller.supports(category))
            {
               ItemControl item=findItem(controller);
               if(item==null)
               {
                  item=createItem(controller);
                  item.setItems(owner);
               }
               children=children.append(item);
            }
         }
         items=children;
      }
      onChanged();
   }
   
   public final synchronized ImmutableList getItems()
   {
      return(items);
   }
   
   public final synchronized ItemControl findItem(Controller controller)
   {
      // Matches the controller by reference; a null controller finds nothing.
      if(controller!=null)
         for(ItemControl item : (Iterable<ItemControl>)items)
            if(item.getLayoutObject()==controller)
               return(item);
      return(null);
   }
   
   public final void updateItemLink(Controller src, TrainHolder children)
   {
      // Holders whose names are not in the owner list are left alone.
      if(!owner.containsName(children.getName()))
         return;
      final ItemControl tc=findItem(src);
      final ItemControl oc=findItem(children.getTrain());
      // When both lookups give the same item, including both null, there is nothing to move;
      // otherwise the holder is detached from the source controller's item and attached to the
      // item of its train.
      if(tc==oc)
         return;
      if(tc!=null)
         tc.detach(children);
      if(oc!=null)
         oc.attach(children);
   }
}
