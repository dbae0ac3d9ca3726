/*
 * Registry that creates boosters, adds, removes, filters and sorts them, and announces each change
 * to local listeners and, when an info server has connections, to remote clients. It also handles
 * state and diagnostics requests for each booster. These go to the client handler when one exists;
 * otherwise they go to the booster's controller as a command, or are applied locally through
 * attachBoosterState or attachType, which then broadcast the result. addBooster, removeBooster and
 * filter change the list while holding this object's lock and fire events after releasing it.
 */
package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.command.SetBoosterStateCommand;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.decoding.ChangeKind;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.train.events.AccessoryListListener;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryProperty;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class BoosterManager extends NamedItemRegistry
    implements TrackListener
{
    private static final Logger log = Logger.getLogger (
        BoosterManager.class.getName ());

    protected BoosterManager (ContextProvider reporter)
    {
        super (reporter, 16);
    }

    @Override
    public final ObjectType getFirst ()
    {
        return ObjectType.BOOSTER;
    }

    @Override
    protected final ItemType getItemType ()
    {
        return ItemType.BOOSTER;
    }

    @Override
    public Accessory createAccessory (String name, String address)
    {
        return new Booster (name, address);
    }

    @Override
    public final void clear ()
    {
        addAll ((Iterable) takeAll ());
        fireChanged ();
    }

    public final boolean addBooster (Accessory device)
    {
        // An added event is fired only if the insert succeeds.
        boolean status = insertBooster (device);
        if (status)
        {
            fireAdded (device);
        }
        return status;
    }

    private synchronized boolean insertBooster (Accessory device)
    {
        boolean status = insertItem (device);

        if (status)
        {
            // Registers this manager as the device's listener only after a successful insert.
            device.setListener (this);
        }

        return status;
    }

    public final boolean removeBooster (Accessory device)
    {
        Accessory oldDevice;

        synchronized (this)
        {
            // The lookup is by name, so whatever booster is stored under that name is taken out,
            // whether or not it is the object passed in.
            oldDevice = (Accessory) removeByName (device
                .getName ());
        }

        if (oldDevice != null)
        {
            // The removed booster is disposed before listeners hear of its removal.
            oldDevice.dispose ();
            fireRemoved (oldDevice);
        }

        // Returns true only when the removed object is the same instance as the argument. For
        // example, if another booster with the same name was stored, it is still removed, disposed
        // and announced, and false is returned.
        return (oldDevice == device);
    }

    @Override
    public final ImmutableList filter (Collection addresses)
    {
        ObjectList failed = ObjectList.create ();

        ImmutableList removed;
        synchronized (this)
        {
            // Every booster is taken out, and the given items are inserted in its place. Items
            // whose insert fails are collected, and the taken-out list is narrowed with
            // excludeContained.
            removed = takeAll ();
            addresses.forEach (
                item -> {
                    if (!insertBooster ((Accessory) item))
                    {
                        failed.add (item);
                    }
                });

            removed = excludeContained (removed);
        }

        // The failed items and the remaining taken-out boosters are added back outside the lock.
        // The failed items are also returned; for example, if one of three inserts fails, the
        // returned list holds that one item.
        addAll (failed);
        addAll ((Iterable) removed);

        fireChanged ();
        return failed.toList ();
    }

    @Override
    public final void sort (Comparator order)
    {
        sortItems (order);
        fireChanged ();
    }

    @Override
    public final void setState (Accessory device, ControlAction newStatus)
    {
        // There are three paths. With a client handler, the request is forwarded to the server by
        // name. Without one, it is applied locally when the booster has no controller or the
        // controller lacks booster support. Otherwise it is sent to the controller as a command.
        ClientHandler controller = getTrainSettings ();
        if (controller != null)
        {
            controller.getDispatcher ().sendNamedValue (getItemType (),
                device.getName (), ChangeKind.SET_BOOSTER_STATE, newStatus);
        }
        else
        {
            Controller cs = device.getTrain ();
            if (cs==null || !cs.supports (ControlType.BOOSTERS))
            {
                attachBoosterState (device, newStatus);
            }
            else
            {
                cs.execute (new SetBoosterStateCommand (device, newStatus));
            }
        }
    }

    @Override
    public final void setListener (Accessory device, Listener fm)
    {
        // Diagnostics requests follow the same choice, except that there is no controller path:
        // they are either forwarded to the server or applied locally.
        ClientHandler controller = getTrainSettings ();
        if (controller != null)
        {
            controller.getDispatcher ().sendBoosterItem (device,
                ChangeKind.SET_BOOSTER_DIAGNOSTICS, fm);
        }
        else
        {
            attachType (device, fm);
        }
    }

    @Override
    public final void attachBoosterState (Accessory device,
            ControlAction oldStatus)
    {
        // Nothing is broadcast when the booster refuses the state.
        if (device.canSetBoosterState (oldStatus))
        {
            InfoServer node = getCarSettings ();
            if ((node != null) && node.hasConnections ())
            {
                node.getDispatcher ().sendNamedValue (getItemType (),
                    device.getName (), ChangeKind.BOOSTER_STATE_CHANGED, oldStatus);
            }
        }
    }

    @Override
    public final void attachType (Accessory device, Listener oldFm)
    {
        // As with state, only a change the device accepts is broadcast.
        if (device.canSetType (oldFm))
        {
            InfoServer node = getCarSettings ();
            if ((node != null) && node.hasConnections ())
            {
                node.getDispatcher ().sendBoosterItem (device,
                    ChangeKind.BOOSTER_DIAGNOSTICS_CHANGED, oldFm);
            }
        }
    }

    protected final void fireAdded (Accessory device)
    {
        // Listeners are called synchronously on the calling thread, before the remote update is
        // sent.
        forEachListener ((Consumer<AccessoryListListener>) listener -> listener.accessoryAdded (this, device));

        log.finer ("Booster added.");

        InfoServer node = getCarSettings ();
        // Remote clients are told only when an info server exists and has at least one connection.
        // The same check appears in fireRemoved and fireChanged.
        if ((node != null) && node.hasConnections ())
        {
            node.getDispatcher ().sendObjectAdd (getItemType (), device);
        }
    }

    protected final void fireRemoved (Accessory device)
    {
        forEachListener ((Consumer<AccessoryListListener>) listener -> listener.accessoryRemoved (this, device));

        log.finer ("Booster removed.");

        InfoServer node = getCarSettings ();
        if ((node != null) && node.hasConnections ())
        {
            node.getDispatcher ().sendObjectRemove (getItemType (), device);
        }
    }

    protected final void fireChanged ()
    {
        forEachListener ((Consumer<AccessoryListListener>) listener -> listener.accessoriesChanged (this));

        log.finer ("Boosters changed.");

        InfoServer node = getCarSettings ();
        if ((node != null) && node.hasConnections ())
        {
            // A bulk change sends the whole selection rather than separate add or remove messages.
            node.getDispatcher ().sendSelection (getItemType (), this);
        }
    }

    @Override
    protected final void setAttribute (Configurable item, StateFlags attribute,
            Object value)
    {
        // The casts expect the item to be an Accessory and the attribute to be an
        // AccessoryProperty.
        fireDefinitionChanged ((Accessory) item, (AccessoryProperty) attribute, value);
    }

    protected final void fireDefinitionChanged (Accessory device,
            AccessoryProperty property, Object data)
    {
        // Unlike the other fire methods, definition changes reach listeners through the
        // asynchronous variant, and nothing is sent to remote clients.
        forEachListenerAsync ((Consumer<AccessoryListListener>) listener -> {
            listener.accessoryChanged (this, device, property, data);
        });

        log.finer ("Booster definition changed.");
    }

    @Override
    public final String toString ()
    {
        return "Boosters";
    }
}
