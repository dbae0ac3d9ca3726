package nl.gallafen.train.swing.panel;

import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.train.swing.typeselector.VehicleDecoderSelector;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the locomotive editor; a new locomotive is made by the locomotive factory of the
 * layout, as a miscellaneous locomotive running forward. The address is the decoder address the
 * table's address column shows; an empty field leaves the locomotive without one. The interface is
 * the command station that drives the locomotive, one of the layout's interfaces or none; the decoder
 * type tells it the protocol the address is sent in.
 */
public final class LocomotiveEditorPanel extends NameEditorPanel {

	private final JTextField addressField = new JTextField(6);

	private final ChoiceField interfaceField = new ChoiceField(null, Messages.get("interface.none"));

	private final VehicleDecoderSelector decoderField = new VehicleDecoderSelector();

	public LocomotiveEditorPanel(final MainFrame mainWindow, final AddressTypeNameTable table) {
		super(mainWindow, table);
		addField("interface.address", addressField);
		addField("interface", interfaceField.getInputComponent());
		interfaceField.addChangeListener(e -> fireChanged());
		// The layout's interfaces are read each time the list opens, so newly added ones are offered.
		interfaceField.getCombo().addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
				interfaceField.setItems(mainWindow.getContext().getControllers(), interfaceField.getSelected());
			}

			@Override
			public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
			}

			@Override
			public void popupMenuCanceled(final PopupMenuEvent e) {
			}
		});
		addField("decoder.type", decoderField.getInputComponent());
		decoderField.addChangeListener(e -> fireChanged());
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
		interfaceField.setSelected(item instanceof TrainHolder ? ((TrainHolder) item).getTrain() : null);
		if (item instanceof DecoderLocomotive && ((DecoderLocomotive) item).getScheme() != null) {
			decoderField.setSelectedItem(((DecoderLocomotive) item).getScheme());
		} else {
			decoderField.reset();
		}
	}

	@Override
	protected void applyFields(final ResourceItem item) {
		if (item instanceof RouteHolder) {
			((RouteHolder) item).setRoute(getAddress());
		}
		if (item instanceof TrainHolder) {
			((TrainHolder) item).setTrain((Controller) interfaceField.getSelected());
		}
		if (item instanceof DecoderLocomotive) {
			((DecoderLocomotive) item).setScheme(decoderField.getSelectedItem());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		final AddressList route = item instanceof RouteHolder ? ((RouteHolder) item).getRoute() : null;
		final AddressList address = getAddress();
		if (item instanceof TrainHolder && ((TrainHolder) item).getTrain() != interfaceField.getSelected()
				|| item instanceof DecoderLocomotive && ((DecoderLocomotive) item).getScheme() != decoderField.getSelected()) {
			return true;
		}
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
