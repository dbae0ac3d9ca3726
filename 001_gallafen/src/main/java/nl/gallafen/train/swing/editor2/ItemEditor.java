/*
 * Opens modal editing dialogs for train-model items. openEditor chooses an edit method by the
 * item's runtime type. Each edit method builds a fresh editor pane for its type and passes it,
 * with a key, to edit, which shows the pane in a ButtonDialog and returns the edited item or null.
 * The key names both the dialog title's message and the preference element that keeps the pane's
 * settings between dialogs. The dialog owner is whatever getComponent returns; create makes a
 * ComponentItemEditor that returns the component it was given.
 */
package nl.gallafen.train.swing.editor2;

import java.util.function.Supplier;

import javax.swing.JComponent;

import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.swing.tableeditor.TableEditor;
import nl.gallafen.train.control.InterfaceItem;
import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.AspectPart;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockSignalRef;
import nl.gallafen.train.model.BoosterPart;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.DecouplerPart;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.LightPart;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.ShiftTablePart;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.StartupEvent;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.Trackroute;
import nl.gallafen.train.model.TransferTablePart;
import nl.gallafen.train.model.TurntablePart;
import nl.gallafen.train.core.items.StationSelection;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.AccessoryPanel2;
import nl.gallafen.train.swing.editor5.AspectEditor;
import nl.gallafen.train.swing.editor5.BlockItemEditor;
import nl.gallafen.train.swing.editor5.BoosterItemEditor;
import nl.gallafen.train.swing.editor5.CarItemEditor;
import nl.gallafen.train.swing.editor5.ConditionExecutionPane;
import nl.gallafen.train.swing.editor5.CrossingPanel;
import nl.gallafen.train.swing.editor5.DecouplerItemEditor;
import nl.gallafen.train.swing.editor5.FeedbackPane;
import nl.gallafen.train.swing.editor5.GeneralItemEditor;
import nl.gallafen.train.swing.editor5.IntersectionEditor;
import nl.gallafen.train.swing.editor5.LaneItemPanel;
import nl.gallafen.train.swing.editor5.LightEditorPanel;
import nl.gallafen.train.swing.editor5.ShiftTablePanel;
import nl.gallafen.train.swing.editor5.SignalItemEditor;
import nl.gallafen.train.swing.editor5.SoundPanel;
import nl.gallafen.train.swing.editor5.StationItemPanel;
import nl.gallafen.train.swing.editor5.TrackrouteItemEditor;
import nl.gallafen.train.swing.editor5.TransferTableItemEditor;
import nl.gallafen.train.swing.editor5.TurnoutItemEditor;
import nl.gallafen.train.swing.editor5.TurntableItemEditor;
import nl.gallafen.train.swing.forms.WagonItemEditor;
import nl.gallafen.util.Messages;

public abstract class ItemEditor implements ComponentProvider {
    /**
     * The frame that the dialogs take their preferences from and that every editor pane is built
     * with.
     */
    protected final MainFrame context;

    /**
     * The given component becomes the owner of the dialog for every edit made through the returned
     * editor.
     */
    public static final ItemEditor create(MainFrame context, JComponent parentComponent) {
        return new ComponentItemEditor(context, parentComponent);
    }

    protected ItemEditor(MainFrame context) {
        this.context = context;
    }

    /**
     * Final, like every public method here, so a subclass cannot change how the dialogs are chosen
     * or opened.
     */
    public final MainFrame getContext() {
        return context;
    }

    // Shows the editor in a modal dialog; returns the edited item, or null when cancelled.
    private Object edit(Object item, TableEditor editor, String key) {
        // For the key turnout, the title comes from the message turnout.properties.
        var name = Messages.getString(key + ".properties");
        var dialog = ButtonDialog.create(getComponent(), name, editor.getComponent(), true);
        dialog.centerOnScreen();
        // Settings live under the dialog.switchboard.item.editor preference, in a child named by
        // the key and then its definition child, so each item kind keeps its own.
        var root = context.getPreference("dialog.switchboard.item.editor", true);
        var items = root.getChild(key, true);
        var e = items.getChild("definition", true);
        // The editor is attached and its settings loaded before the item is set; editItem then
        // runs only when the dialog is accepted.
        editor.attach();
        editor.loadElement(e);
        editor.setItem(item);
        Object rv = null;
        if (dialog.showModalFor(e)) {
            // editItem receives the original item, and its result becomes the return value.
            rv = editor.editItem(item);
        }
        // Settings are saved and the editor detached whether the dialog was accepted or cancelled,
        // so layout changes survive a cancel.
        editor.saveElement(e);
        editor.detach();
        dialog.removeContent();
        return rv;
    }

    // Opens the matching editor for the item; returns whether it was edited.
    public final boolean openEditor(Item2 item) {
        // A null item opens nothing and counts as not edited.
        if (item == null) {
            return false;
        }
        Object rv;
        // The first matching type wins, so an item of several listed types goes to the earliest
        // branch; Location, for example, is tested before TrackPart.
        if (item instanceof Location) {
            rv = editFeedback((Location) item);
        } else if (item instanceof TrackPart) {
            rv = editAccessory((TrackPart) item);
        } else if (item instanceof nl.gallafen.train.model.Trackroute) {
            // This is the same Trackroute as the imported one; the qualified name makes no
            // difference.
            rv = editTrackroute((Trackroute) item);
        } else if (item instanceof StartupEvent) {
            rv = editAction((StartupEvent) item);
        } else if (item instanceof Block2) {
            rv = editBlock((Block2) item);
        } else if (item instanceof Junction) {
            rv = editStation((Junction) item);
        } else if (item instanceof Turnout) {
            rv = editLane((Turnout) item);
        } else if (item instanceof PartSource) {
            rv = editIntersection((PartSource) item);
        } else if (item instanceof BoosterPart) {
            rv = editBooster((BoosterPart) item);
        } else if (item instanceof Locomotive) {
            rv = editLocomotive((Locomotive) item);
        } else if (item instanceof Accessories) {
            rv = editWagon((Accessories) item);
        } else if (item instanceof Decoder) {
            rv = editTrain((Decoder) item);
        } else if (item instanceof Signal2) {
            rv = editTrainType((Signal2) item);
        } else if (item instanceof Route) {
            rv = editRoute((Route) item);
        } else if (item instanceof Accessory2) {
            rv = editCar((Accessory2) item);
        } else if ((Object) item instanceof RouteItem) {
            rv = editRouteItem((RouteItem) (Object) item);
        } else if (item instanceof InterfaceItem) {
            rv = editInterface((InterfaceItem) item);
        } else {
            // Types outside this list open no dialog.
            rv = null;
        }
        // This is also false when the dialog was cancelled, because edit then returns null.
        return rv != null;
    }

    /**
     * Each edit method below builds a new editor, so nothing carries over between calls except the
     * settings that edit stores in preferences.
     */
    public final InterfaceItem editInterface(InterfaceItem item) {
        var editor = new GeneralItemEditor(context, null, InterfaceItem.class);
        return (InterfaceItem) edit(item, editor, "interface");
    }

    /**
     * Locomotives, trains, train types, routes and interfaces all use GeneralItemEditor, which is
     * told the class of the item it edits.
     */
    public final Locomotive editLocomotive(Locomotive item) {
        var editor = new GeneralItemEditor(context, null, Locomotive.class);
        return (Locomotive) edit(item, editor, "locomotive");
    }

    /**
     * Wagons and cars get their own editor panes, WagonItemEditor and CarItemEditor, rather than
     * the general one.
     */
    public final Accessories editWagon(Accessories item) {
        var editor = new WagonItemEditor(context, null);
        return (Accessories) edit(item, editor, "wagon");
    }

    public final Decoder editTrain(Decoder item) {
        var editor = new GeneralItemEditor(context, null, Decoder.class);
        return (Decoder) edit(item, editor, "train");
    }

    public final Signal2 editTrainType(Signal2 item) {
        var editor = new GeneralItemEditor(context, null, Signal2.class);
        return (Signal2) edit(item, editor, "train.type");
    }

    public final Route editRoute(Route item) {
        var editor = new GeneralItemEditor(context, null, Route.class);
        return (Route) edit(item, editor, "route");
    }

    public final Accessory2 editCar(Accessory2 item) {
        var editor = new CarItemEditor(context, null);
        return (Accessory2) edit(item, editor, "car");
    }

    /**
     * Route items use the Route editor class and the route key, so they share the stored settings
     * of the route dialog.
     */
    public final RouteItem editRouteItem(RouteItem item) {
        var editor = new GeneralItemEditor(context, null, Route.class);
        return (RouteItem) edit(item, editor, "route");
    }

    public final Location editFeedback(Location item) {
        var editor = new FeedbackPane(context, null);
        return (Location) edit(item, editor, "feedback");
    }

    /**
     * The subtypes are checked in this order, and the first match's result is returned; a
     * TrackPart of none of these types gives null without opening a dialog.
     */
    public final TrackPart editAccessory(TrackPart item) {
        if (item instanceof AspectPart) {
            return editAspect((AspectPart) item);
        } else if (item instanceof SwitchRef) {
            return editTurnout((SwitchRef) item);
        } else if (item instanceof Signal) {
            // editSignal returns a Signal, so its result is cast back to TrackPart.
            return (TrackPart) editSignal((Signal) item);
        } else if (item instanceof ElementRef) {
            return editRelay((ElementRef) item);
        } else if (item instanceof LightPart) {
            return editLight((LightPart) item);
        } else if (item instanceof BlockSignalRef) {
            return editSound((BlockSignalRef) item);
        } else if (item instanceof DecouplerPart) {
            return editDecoupler((DecouplerPart) item);
        } else if (item instanceof CrossingPart) {
            return editCrossing((CrossingPart) item);
        } else if (item instanceof TurntablePart) {
            return editTurntable((TurntablePart) item);
        } else if (item instanceof TransferTablePart) {
            return editTransferTable((TransferTablePart) item);
        } else if (item instanceof ShiftTablePart) {
            return editShiftTable((ShiftTablePart) item);
        } else {
            return null;
        }
    }

    /**
     * Track parts use their kind as the key; an AspectPart, for example, stores its settings under
     * aspect and gets its title from aspect.properties.
     */
    public final AspectPart editAspect(AspectPart item) {
        var editor = new AspectEditor(context, null);
        return (AspectPart) edit(item, editor, "aspect");
    }

    public final SwitchRef editTurnout(SwitchRef item) {
        var editor = new TurnoutItemEditor(context, null);
        return (SwitchRef) edit(item, editor, "turnout");
    }

    public final Signal editSignal(Signal item) {
        var editor = new SignalItemEditor(context, null);
        return (Signal) edit(item, editor, "signal");
    }

    public final ElementRef editRelay(ElementRef item) {
        var editor = new AccessoryPanel2(context, null);
        return (ElementRef) edit(item, editor, "relay");
    }

    public final LightPart editLight(LightPart item) {
        var editor = new LightEditorPanel(context, null);
        return (LightPart) edit(item, editor, "light");
    }

    public final BlockSignalRef editSound(BlockSignalRef item) {
        var editor = new SoundPanel(context, null);
        return (BlockSignalRef) edit(item, editor, "sound");
    }

    public final DecouplerPart editDecoupler(DecouplerPart item) {
        var editor = new DecouplerItemEditor(context, null);
        return (DecouplerPart) edit(item, editor, "decoupler");
    }

    public final CrossingPart editCrossing(CrossingPart item) {
        var editor = new CrossingPanel(context, null);
        return (CrossingPart) edit(item, editor, "crossing");
    }

    public final TurntablePart editTurntable(TurntablePart item) {
        var editor = new TurntableItemEditor(context, null);
        return (TurntablePart) edit(item, editor, "turntable");
    }

    public final TransferTablePart editTransferTable(TransferTablePart item) {
        var editor = new TransferTableItemEditor(context, null);
        return (TransferTablePart) edit(item, editor, "transfer.table");
    }

    public final ShiftTablePart editShiftTable(ShiftTablePart item) {
        var editor = new ShiftTablePanel(context, null);
        return (ShiftTablePart) edit(item, editor, "shift.table");
    }

    public final Trackroute editTrackroute(Trackroute item) {
        var editor = new TrackrouteItemEditor(context, null);
        return (Trackroute) edit(item, editor, "trackroute");
    }

    public final BoosterPart editBooster(BoosterPart item) {
        var editor = new BoosterItemEditor(context, null);
        return (BoosterPart) edit(item, editor, "booster");
    }

    public final Block2 editBlock(Block2 item) {
        // The block editor is built here without the selection state that BlockTab shares with its
        // own BlockItemEditor.
        var editor = new BlockItemEditor(context, null);
        return (Block2) edit(item, editor, "block");
    }

    public final Junction editStation(Junction item) {
        // Each station dialog gets a fresh StationSelection, so it shares no selection with other
        // editors.
        var editor = new StationItemPanel(context, null, new StationSelection());
        return (Junction) edit(item, editor, "station");
    }

    public final Turnout editLane(Turnout item) {
        // Turnout items, unlike SwitchRef track parts, open the lane editor under the lane key.
        var editor = new LaneItemPanel(context, null);
        return (Turnout) edit(item, editor, "lane");
    }

    public final PartSource editIntersection(PartSource item) {
        var editor = new IntersectionEditor(context, null);
        return (PartSource) edit(item, editor, "intersection");
    }

    public final StartupEvent editAction(StartupEvent item) {
        // StartupEvent items use ConditionExecutionPane, the same pane that ActionTab uses.
        var editor = new ConditionExecutionPane(context, null);
        return (StartupEvent) edit(item, editor, "action");
    }

    public final void addEditorListener(JComponent c, Supplier f) {
        // Adds to the component a mouse listener built from this editor, the component and the
        // supplier.
        c.addMouseListener(new EditMouseListener(this, c, f));
    }

}
