package nl.gallafen.train.swing.pages;

import java.util.function.Supplier;

import javax.swing.JComponent;

import nl.gallafen.swing.dialog.ButtonDialog;
import nl.gallafen.swing.edit.EditSession;
import nl.gallafen.swing.widget.Widget;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.SoundConfig;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TwinSwitchable;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.AccessoryOptionsPanel;
import nl.gallafen.train.swing.editor3.AspectEditor;
import nl.gallafen.train.swing.editor3.BlockEditPanel;
import nl.gallafen.train.swing.editor3.BoosterPanel;
import nl.gallafen.train.swing.editor3.VehicleEditPanel;
import nl.gallafen.train.swing.editor3.CrossingPanel;
import nl.gallafen.train.swing.editor3.DecouplerEditPanel;
import nl.gallafen.train.swing.editor3.FeedbackEditPanel;
import nl.gallafen.train.swing.editor3.IntersectionEditor;
import nl.gallafen.train.swing.editor3.ItemEditPanel;
import nl.gallafen.train.swing.editor3.ItemEditorPanel;
import nl.gallafen.train.swing.editor3.ItemPanel;
import nl.gallafen.train.swing.editor3.LightEditor;
import nl.gallafen.train.swing.editor3.LocomotiveFormPanel;
import nl.gallafen.train.swing.editor3.RoutePanel;
import nl.gallafen.train.swing.editor3.RoutePanel2;
import nl.gallafen.train.swing.editor3.SignalEditor;
import nl.gallafen.train.swing.editor3.SoundEditor;
import nl.gallafen.train.swing.editor3.StationEditorPanel;
import nl.gallafen.train.swing.editor3.TrackRoutePanel2;
import nl.gallafen.train.swing.editor3.TrainEditPanel;
import nl.gallafen.train.swing.editor3.TrainEditor;
import nl.gallafen.train.swing.editor3.TransferTablePanel;
import nl.gallafen.train.swing.editor3.TurnoutPanel;
import nl.gallafen.train.swing.editor3.TurntablePanel;
import nl.gallafen.train.swing.editor3.TurntableEditorPanel;
import nl.gallafen.train.swing.editor3.WagonEditor;
import nl.gallafen.util.Messages;
import nl.gallafen.common.config.ConfigElement;

/**
 * Common logic for editing components in panels.
 */
public abstract class ItemPanelFactory implements Widget
{
	protected final MainFrame panelContext;

	/**
	 * Create new object.
	 * @param content ui component.
	 * @param resources application resources.
	 * @return new factory.
	 */
	public static final ItemPanelFactory create(MainFrame resources, JComponent content)
	{
		return new DefaultItemPanelFactory(resources, content);
	}

	/**
	 * Initialize object.
	 * @param panelContext application resources.
	 */
	protected ItemPanelFactory(MainFrame panelContext)
	{
		super();
		this.panelContext = panelContext;
	}

	/**
	 * Get context.
	 * @return application resources.
	 */
	public final MainFrame getContext()
	{
		return this.panelContext;
	}

	
	/**
	 * This shows a modal dialog for one item and returns the edited item, or null when the dialog
	 * is cancelled. The name selects both the title key (name + ".properties") and the stored
	 * preference node.
	 */
	private ResourceItem editItem(ResourceItem original, EditSession session, String name)
	{
		ResourceItem edit = null;
		String title = Messages.get(name + ".properties");
		ButtonDialog dialog = ButtonDialog.create(getComponent(), title, session.getPanel(), true);
		dialog.centerOnScreen();
		// Preferences nest as dialog.switchboard.item.editor / name / definition; each call
		// creates a missing node (true).
		ConfigElement preferences = getContext().getPreference("dialog.switchboard.item.editor", true);
		preferences = preferences.getChild(name, true);
		preferences = preferences.getChild("definition", true);
		// The session is released before the new context and item are set, so no state from an
		// earlier edit carries over.
		session.release();
		session.setContext(preferences);
		session.setItem(original);
		// The edit is applied only when the dialog is confirmed.
		if (dialog.showModalFor(preferences))
		{
			edit = session.edit(original);
		}

		// Cleanup runs whether the dialog was confirmed or cancelled, in reverse order of setup:
		// context, session, then dialog. An exception thrown by show or edit would skip it.
		session.clearContext(preferences);
		session.finish();
		dialog.close();
		return edit;
	}

	
	/**
	 * Edit any item.
	 * @param item The item.
	 */
	public final boolean editAny(ResourceItem item)
	{
		// A null item is rejected before any dialog opens.
		if (item == null)
			return false;
		ResourceItem edit = null;
		// The order of these checks matters where types overlap: the first matching branch wins,
		// and an item matching none returns false with no dialog shown.
		if (item instanceof RailItem)
			edit = editFeedback((RailItem)item);
		else if (item instanceof TrackElement)
			edit = editElement((TrackElement)item);
		else if (item instanceof SwitchingRoute)
			edit = editTrackRoute((SwitchingRoute)item);
		else if (item instanceof ActionElement)
			edit = editAction((ActionElement)item);
		else if (item instanceof Block2)
			edit = editBlock((Block2)item);
		else if (item instanceof StationData)
			edit = editStation((StationData)item);
		else if (item instanceof Turnout)
			edit = editLane((Turnout)item);
		else if (item instanceof InterfaceConfig)
			edit = editIntersection((InterfaceConfig)item);
		else if (item instanceof Accessory)
			edit = editBooster((Accessory)item);
		else if (item instanceof DecoderLocomotive)
			edit = editLocomotive((DecoderLocomotive)item);
		else if (item instanceof TrainVehicle)
			edit = editWagon((TrainVehicle)item);
		else if (item instanceof Train2)
			edit = editTrain((Train2)item);
		else if (item instanceof TrainType2)
			edit = editTrainType((TrainType2)item);
		else if (item instanceof Train)
			edit = editTrainRoute((Train)item);
		else if (item instanceof ControlledVehicle)
			edit = editCar((ControlledVehicle)item);
		else if (item instanceof CarRoute)
			edit = editCarRoute((CarRoute)item);
		else if (item instanceof Controller)
			edit = editInterface((Controller)item);
		// True only when an editor ran and the dialog was confirmed.
		return edit != null;
	}

	/**
	 * Edit interface.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Controller editInterface(Controller item)
	{
		// Each edit creates a new panel with no table model, so no state is shared between
		// dialogs.
		EditSession session = new ItemEditorPanel(panelContext, null);
		return (Controller)editItem(item, session, "interface");
	}

	/**
	 * Edit locomotive.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final DecoderLocomotive editLocomotive(DecoderLocomotive item)
	{
		EditSession session = new LocomotiveFormPanel(panelContext, null);
		return (DecoderLocomotive)editItem(item, session, "locomotive");
	}

	/**
	 * Edit wagon.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final TrainVehicle editWagon(TrainVehicle item)
	{
		EditSession session = new WagonEditor(panelContext, null);
		return (TrainVehicle)editItem(item, session, "wagon");
	}

	/**
	 * Edit train.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Train2 editTrain(Train2 item)
	{
		EditSession session = new TrainEditor(panelContext, null);
		return (Train2)editItem(item, session, "train");
	}

	/**
	 * Edit train type.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final TrainType2 editTrainType(TrainType2 item)
	{
		EditSession session = new TrainEditPanel(panelContext, null);
		return (TrainType2)editItem(item, session, "train.type");
	}

	/**
	 * Edit route.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Train editTrainRoute(Train item)
	{
		EditSession session = new RoutePanel2(panelContext, null);
		// This shares the "route" preference node and title with editCarRoute.
		return (Train)editItem(item, session, "route");
	}

	/**
	 * Edit car.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final ControlledVehicle editCar(ControlledVehicle item)
	{
		EditSession session = new VehicleEditPanel(panelContext, null);
		return (ControlledVehicle)editItem(item, session, "car");
	}

	/**
	 * Edit car route.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final CarRoute editCarRoute(CarRoute item)
	{
		EditSession session = new RoutePanel(panelContext, null);
		return (CarRoute)editItem(item, session, "route");
	}

	/**
	 * Edit feedback.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final RailItem editFeedback(RailItem item)
	{
		EditSession session = new FeedbackEditPanel(panelContext, null);
		return(RailItem)editItem(item, session, "feedback");
	}

	/**
	 * Edit element.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final TrackElement editElement(TrackElement item)
	{
		// The first match wins, so a more specific subtype must appear before any supertype it
		// extends. An element of no listed type returns null.
		if (item instanceof AspectElement)
			return editAspect((AspectElement)item);
		else if (item instanceof TrainSettings)
			return editTurnout((TrainSettings)item);
		else if (item instanceof Locomotive3)
			return editSignal((Locomotive3)item);
		else if (item instanceof Relay)
			return editRelay((Relay)item);
		else if (item instanceof LightAccessory)
			return editLight((LightAccessory)item);
		else if (item instanceof SoundConfig)
			return editSound((SoundConfig)item);
		else if (item instanceof DecouplerFeedbacks)
			return editDecoupler((DecouplerFeedbacks)item);
		else if (item instanceof TwinSwitchable)
			return editCrossing((TwinSwitchable)item);
		else if (item instanceof TurnoutControl)
			return editTurntable((TurnoutControl)item);
		else if (item instanceof TrainPorts)
			return editTransferTable((TrainPorts)item);
		else if (item instanceof ShiftTableSettings)
			return editShiftTable((ShiftTableSettings)item);
		return null;
	}

	/**
	 * Edit aspect track element.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final AspectElement editAspect(AspectElement item)
	{
		EditSession session = new AspectEditor(panelContext, null);
		return (AspectElement)editItem(item, session, "aspect");
	}

	/**
	 * Edit turnout.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final TrainSettings editTurnout(TrainSettings item)
	{
		EditSession session = new TurnoutPanel(panelContext, null);
		return (TrainSettings)editItem(item, session, "turnout");
	}

	/**
	 * Edit signal.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Locomotive3 editSignal(Locomotive3 item)
	{
		EditSession session = new SignalEditor(panelContext, null);
		return (Locomotive3)editItem(item, session, "signal");
	}

	/**
	 * Edit relay.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Relay editRelay(Relay item)
	{
		EditSession session = new AccessoryOptionsPanel(panelContext, null);
		return (Relay)editItem(item, session, "relay");
	}

	/**
	 * Edit light.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final LightAccessory editLight(LightAccessory item)
	{
		EditSession session = new LightEditor(panelContext, null);
		return (LightAccessory)editItem(item, session, "light");
	}

	
	/**
	 * Edit sound.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final SoundConfig editSound(SoundConfig item)
	{
		EditSession session = new SoundEditor(panelContext, null);
		return (SoundConfig)editItem(item, session, "sound");
	}

	
	/**
	 * Edit decoupler.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final DecouplerFeedbacks editDecoupler(DecouplerFeedbacks item)
	{
		EditSession session = new DecouplerEditPanel(panelContext, null);
		return (DecouplerFeedbacks)editItem(item, session, "decoupler");
	}


	/**
	 * Edit crossing.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final TwinSwitchable editCrossing(TwinSwitchable item)
	{
		EditSession session = new CrossingPanel(panelContext, null);
		return (TwinSwitchable)editItem(item, session, "crossing");
	}

	
	/**
	 * Edit turntable.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final TurnoutControl editTurntable(TurnoutControl item)
	{
		EditSession session = new TurntablePanel(panelContext, null);
		return (TurnoutControl)editItem(item, session, "turntable");
	}

	
	/**
	 * Edit transfer table.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final TrainPorts editTransferTable(TrainPorts item)
	{
		EditSession session = new TransferTablePanel(panelContext, null);
		return (TrainPorts)editItem(item, session, "transfer.table");
	}

	
	/**
	 * Edit shift table.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final ShiftTableSettings editShiftTable(ShiftTableSettings item)
	{
		EditSession session = new TurntableEditorPanel(panelContext, null);
		return (ShiftTableSettings)editItem(item, session, "shift.table");
	}

	
	/**
	 * Edit track route.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final SwitchingRoute editTrackRoute(SwitchingRoute item)
	{
		EditSession session = new TrackRoutePanel2(panelContext, null);
		return (SwitchingRoute)editItem(item, session, "trackroute");
	}

	/**
	 * Edit booster.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Accessory editBooster(Accessory item)
	{
		EditSession session = new BoosterPanel(panelContext, null);
		return (Accessory)editItem(item, session, "booster");
	}

	
	/**
	 * Edit block.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Block2 editBlock(Block2 item)
	{
		EditSession session = new BlockEditPanel(panelContext, null);
		return (Block2)editItem(item, session, "block");
	}

	
	/**
	 * Edit station.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final StationData editStation(StationData item)
	{
		EditSession session = new StationEditorPanel(panelContext, null);
		return (StationData)editItem(item, session, "station");
	}

	
	/**
	 * Edit lane.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final Turnout editLane(Turnout item)
	{
		// Lanes use the generic item panel.
		EditSession session = new ItemPanel(panelContext, null);
		return (Turnout)editItem(item, session, "lane");
	}

	
	/**
	 * Edit intersection.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final InterfaceConfig editIntersection(InterfaceConfig item)
	{
		EditSession session = new IntersectionEditor(panelContext, null);
		return (InterfaceConfig)editItem(item, session, "intersection");
	}

	/**
	 * Edit action.
	 * @param item The item.
	 * @return edited item or {@code null}.
	 */
	public final ActionElement editAction(ActionElement item)
	{
		EditSession session = new ItemEditPanel(panelContext, null);
		return (ActionElement)editItem(item, session, "action");
	}

	
	/**
	 * Add listener.
	 * @param comp component.
	 * @param panel item panel.
	 */
	public final void addEditListener(JComponent comp, Supplier panel)
	{
		// Each call adds another mouse listener, so calling it twice on one component opens the
		// editor twice per click.
		comp.addMouseListener(new EditListener(this, comp, panel));
	}
}
