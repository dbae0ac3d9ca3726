package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryType;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrackPartItem;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.listener.WorldListenerE;

/**
 * Base of the editors of an accessory that lay their fields out on a form: the general tab holds
 * the name and description, the fields of the editor and the address, and an options tab holds
 * the options. The editor loads and saves its own kind of accessory; the address and the adding
 * of a new accessory to the layout are done here.
 */
public abstract class AccessoryEditorPanel extends AccessoryEditorBase {

	protected AccessoryEditorPanel(MainFrame context, WorldListenerE listener) {
		super(context, listener);
	}

	/** @return The type of element that is edited by this editor. */
	public abstract Object getItemType();

	@Override
	public Object getType() {
		return getItemType();
	}

	// --- layout

	/** Lays the general tab out on a form, which the fields of the editor fill. */
	@Override
	protected void addFields(LayoutBuilder builder) {
		final FormBuilder form = FormBuilder.twoColumns(null);
		addFields(form);
		builder.add(form.getPanel());
	}

	/** Adds the name and description fields; editors add their own fields around them. */
	protected void addFields(FormBuilder panel) {
		super.addFields(panel);
	}

	/** Fills the options tab with the check box of each option. */
	protected void initOptionsTab(FormBuilder tab) {
		buildOptions(tab);
	}

	/** Sets the fields that take their values from the editor-wide defaults. */
	protected void applyDefaults() {
	}

	// --- state of the editor

	/** Tells the change listeners that the edited values changed. */
	protected void setModified() {
		notifyChanged();
	}

	/** Empties the fields. */
	public void clearFields() {
		super.reset();
	}

	@Override
	public void reset() {
		clearFields();
	}

	// --- the address

	/** @return The color the address of the accessory drives. */
	protected AccessoryColor getEffectiveColor() {
		return AccessoryColor.BOTH;
	}

	/**
	 * @return The value of the output device type the accessory is on: the type last shown, else
	 *         that of the loaded accessory; 0 for the default device or when there is none.
	 */
	protected int getAddressMode() {
		AccessoryType type = getSelectedAccessoryType();
		if (type == null && getItem() instanceof TrackPart) {
			type = ((TrackPart) getItem()).getAccessoryType();
		}
		return type == null ? 0 : type.getValue();
	}

	/** @return The address of the address field, with the color it drives. */
	protected Address getAddress() {
		return Address.of(countField.getValue(), getEffectiveColor());
	}

	/** @return The addresses of the accessory, or null when it has no address. */
	public BitChain getAddresses() {
		final Address address = getAddress();
		return address.isZero() ? null : BitChain.of(address.getNumber(), address.getDirection());
	}

	// --- the model

	protected Host getHost() {
		return getModel();
	}

	public String getItemName() {
		return getName();
	}

	public String getItemDescription() {
		return getDescription();
	}

	// --- loading

	@Override
	protected void loadAccessory(Item2 item) {
		load(item);
	}

	/** Fills the fields from the given accessory. */
	protected abstract void load(Item2 item);

	/** Fills the common fields and the address from the given accessory. */
	@Override
	protected void loadPart(TrackPart part) {
		super.loadPart(part);
		setBitChain(part.getBitChain());
	}

	// --- saving

	/**
	 * Copy the details to the given accessory.
	 *
	 * @param item The accessory to update or null to create a new one.
	 * @return The accessory that was edited.
	 */
	public abstract Item2 save(Item2 item);

	public Object saveObject(Object item) {
		return save((Item2) item);
	}

	@Override
	public Item2 resolveAccessory(Item2 item) {
		return save(item);
	}

	/**
	 * Writes the addresses to the given accessory and adds it to the layout when it is a new one.
	 */
	protected void storePart(TrackPart part) {
		if (part instanceof TrackPartItem) {
			((TrackPartItem) part).setBitChain(getAddresses());
		}
		final ItemProvider provider = getModel().getItemProvider();
		if (!provider.getAllItems().contains(part)) {
			provider.add(part);
			showElement(part);
		}
	}
}
