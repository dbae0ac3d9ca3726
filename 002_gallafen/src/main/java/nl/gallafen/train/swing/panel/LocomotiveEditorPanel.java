package nl.gallafen.train.swing.panel;

import javax.swing.JTextField;

import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the locomotive editor; a new locomotive is made by the locomotive factory of the
 * layout, as a miscellaneous locomotive running forward. The address is the decoder address the
 * table's address column shows; an empty field leaves the locomotive without one.
 */
public final class LocomotiveEditorPanel extends NameEditorPanel {

	private final JTextField addressField = new JTextField(6);

	public LocomotiveEditorPanel(final MainFrame mainWindow, final AddressTypeNameTable table) {
		super(mainWindow, table);
		addField("interface.address", addressField);
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getLocomotiveFactory().createLocomotive(name, "", LocomotiveType.MISC, false,
				Direction2.FORWARD);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		final AddressList route = item instanceof RouteHolder ? ((RouteHolder) item).getRoute() : null;
		addressField.setText(route == null ? "" : String.valueOf(route.getAddress()));
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof RouteHolder) {
			((RouteHolder) item).setRoute(getAddress());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		final AddressList route = item instanceof RouteHolder ? ((RouteHolder) item).getRoute() : null;
		final AddressList address = getAddress();
		return route == null ? address != null : !route.equals(address);
	}

	@Override
	protected boolean fieldsValid() {
		final String text = addressField.getText().trim();
		return text.isEmpty() || text.matches("\\d{1,5}");
	}

	private AddressList getAddress() {
		final String text = addressField.getText().trim();
		return text.isEmpty() || !fieldsValid() ? AddressList.EMPTY : AddressList.of(Integer.parseInt(text));
	}
}
