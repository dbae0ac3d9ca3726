package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.board.state.TurnoutState;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.SwitchPartItem;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Editor for turnouts: the name, description and address on the general tab.
 */
public final class TurnoutItemEditor extends AccessoryEditorBase {

	/** The type of the turnout, as its tab chose it. */
	private TurnoutType position = TurnoutType.NONE;

	/** The switchboard selection shared with the tab that shows the editor; null when none. */
	private final TurnoutState selection;

	public TurnoutItemEditor(MainFrame frame, WorldListenerE listener) {
		this(frame, listener, null);
	}

	/**
	 * @param selection the switchboard selection the editor shares with its tab
	 */
	public TurnoutItemEditor(MainFrame frame, WorldListenerE listener, TurnoutState selection) {
		super(frame, listener);
		this.selection = selection;
		buildPanel();
	}

	/** @return The switchboard selection shared with the tab, or null. */
	public TurnoutState getSelectionState() {
		return selection;
	}

	/** @return The type of element that is edited by this panel. */
	@Override
	public ElementType getType() {
		return ElementType.TURNOUT;
	}

	@Override
	protected void addFields(LayoutBuilder builder) {
		addCommonFields(builder);

		super.addFields(builder);
	}

	/**
	 * Fill the editor with the given accessory, or empty it when the accessory is null.
	 */
	public void setTurnout(SwitchRef item) {
		setItem((Item2) item);
	}

	/** @return The type of the edited turnout. */
	public TurnoutType getPosition() {
		return position;
	}

	public void setPosition(TurnoutType position) {
		this.position = (position == null) ? TurnoutType.NONE : position;
		notifyChanged();
	}

	@Override
	protected void loadItem(Item2 item) {
		super.loadItem(item);
		position = ((SwitchRef) item).getType();
	}

	@Override
	public void reset() {
		super.reset();
		position = TurnoutType.NONE;
	}

	/**
	 * Copy the details to the given accessory.
	 * 
	 * @param item The accessory to update or null to create a new one.
	 * @return The accessory that was edited.
	 */
	public SwitchRef saveItem(SwitchRef item) {
		if (item == null) {
			return (SwitchRef) resolveAccessory((Item2) null);
		}
		saveTrackPart(item);
		item.setType(position);
		// The saved element is shown whether it is new or updated.
		showElement(item);
		return item;
	}

	@Override
	protected TrackPart createPart() {
		final SwitchPartItem part = new SwitchPartItem();
		part.setType(position);
		return part;
	}

	@Override
	public Item2 saveAccessory(Item2 item) {
		return saveItem((SwitchRef) item);
	}
}
