/*
 * Builds the accessory editing panel: an item selector backed by a list model that is filled from
 * the context's accessory factory and kept current by a listener registered on that factory.
 * `initialize` registers the listener and loads the list, and `close` undoes both, so the two must
 * be paired. `onAccessoryChanged` filters incoming readings so that only those meant for the
 * selected accessory reach `handleReading`.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Collection;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.Capabilities;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.controls.selector.ItemSelector;
import nl.gallafen.train.swing.controls.selector.SelectorPanel;
import nl.gallafen.train.swing.items.models.AccessoryListModel;

public final class AccessoryEditorPanel2 extends AbstractEditPanel {
	private final ItemSelector accessoryModel;
	private final AccessoryListModel accessoryList;
	private final AccessoryUpdateListener accessoryListener;
	
	public AccessoryEditorPanel2(final MainFrame appController) {
		super(appController);
		
		this.accessoryModel = ItemSelector.forName("accessory");
		this.accessoryList = new AccessoryListModel();
		this.accessoryList.addReadingListener(new AccessoryReadingHandler(this));
		// The update listener is given both the panel and the list, and it is created here because
		// `initialize` registers this same instance with the factory.
		this.accessoryListener = new AccessoryUpdateListener(this, accessoryList);

		// All fields must be assigned before this call, since `initialize` uses
		// `accessoryListener`, `accessoryList` and `accessoryModel`.
		initialize();
		addListeners();
	}
	
	@Override
	public void initialize() {
		super.initialize();
		
		AccessoryFactory2 factory = getContext().getAccessoryFactory2();
		
		factory.addListener(accessoryListener);
		// The raw `Collection` cast lets the factory's list pass to `setItems` whatever its
		// element type.
		accessoryList.setItems((Collection) factory.toList());
		this.accessoryModel.setListModel(accessoryList);
	}
	
	@Override
	public void close() {
		super.close();
		
		// Removes the exact listener instance added in `initialize`, so the factory stops calling
		// back into a closed panel.
		getContext().getAccessoryFactory2().removeListener(accessoryListener);
		this.accessoryList.dispose();
		this.accessoryModel.clear();
	}
	
	@Override
	public ControlType getCategory() {
		return ControlType.ACCESSORIES;
	}
	
	@Override
	protected SelectorPanel getItemPanel() {
		return accessoryModel;
	}
	
	@Override
	protected boolean isSelectableState(Capabilities cv) {
		return cv.isEditable() && super.isSelectableState(cv);
	}

	/**
	 * Nothing happens when no accessory is selected. With `localAddress` 0 the reading counts only
	 * if `controller` is this panel's workspace. Otherwise it must match the selected accessory's
	 * address number: `localAddress` 5 with address number 5 calls `handleReading(remoteAddress,
	 * val)`, while number 6 or a null address drops it.
	 */
	final void onAccessoryChanged(Controller controller, int localAddress, int remoteAddress, int val) {
		TrackElement accessory = (TrackElement)accessoryModel.getSelectedValue();
		
		if(accessory != null) {
			if(localAddress == 0) {
				if(getWorkspace() == controller) {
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
