package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.ApplicationController;
import nl.gallafen.train.swing.controls.item.ItemChooser;
import nl.gallafen.train.swing.controls.item.ItemPanel;
import nl.gallafen.train.swing.list.event.AccessoryListener;
import nl.gallafen.train.swing.items.models.AccessoryListModel;

/**
 * Edit panel for accessories. Its chooser list follows the workspace accessory factory while the
 * panel is open.
 */
public final class AccessoryEditorPanel2 extends AbstractEditPanel {
	private final ItemChooser accessoryModel;
	private final AccessoryListModel accessoryList;
	private final AccessoryListener accessoryListener;
	
	public AccessoryEditorPanel2(final ApplicationController appController) {
		super(appController);
		
		this.accessoryModel = ItemChooser.create("accessory", appController.getPreferences());
		this.accessoryList = new AccessoryListModel();
		this.accessoryList.addReadingListener(new AccessoryReadingHandler(this));
		this.accessoryListener = new AccessoryUpdateListener(this, accessoryList);

		// The listeners are added only after initialize has filled the list, so no event arrives
		// before the model is filled.
		initialize();
		addListeners();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		AccessoryFactory2 factory2 = getWorkspace().getAccessoryFactory();
		
		factory2.addListener(accessoryListener);
		accessoryList.setItems((Collection) factory2.toList());
		this.accessoryModel.setListModel(accessoryList);
	}
	
	@Override
	public void close() {
		super.close();
		
		// Undoes initialize: the factory listener is removed before the list and chooser are
		// disposed, so no update reaches a disposed model.
		appController.getWorkspace().getAccessoryFactory().removeListener(accessoryListener);
		this.accessoryList.dispose();
		this.accessoryModel.dispose();
	}
	
	@Override
	public ControlType getCategory() {
		return ControlType.ACCESSORIES;
	}
	
	@Override
	protected ItemPanel getItemPanel() {
		return accessoryModel;
	}
	
	@Override
	protected boolean isSelectableState(Capabilities cv) {
		// A CV is selectable only if it is editable and also passes the base class check.
		return cv.isEditable() && super.isSelectableState(cv);
	}

	/**
	 * localAddress 0 means a reading from a controller as a whole; it is accepted only when it
	 * comes from this panel's controller. Any other value must match the occupancy address number
	 * of the selected accessory.
	 */
	final void onAccessoryChanged(Controller controller, int localAddress, int remoteAddress, int val) {
		TrackElement accessory = (TrackElement)accessoryModel.getSelectedAccessory();
		
		if(accessory != null) {
			if(localAddress == 0) {
				if(getController() == controller) {
					handleReading(remoteAddress, val);
				}
			}
			else {
				Address3 address = accessory.getAddresses();
				
				if(address != null && address.getNumber() == localAddress) {
					handleReading(remoteAddress, val);
				}
			}
		}
	}
}
