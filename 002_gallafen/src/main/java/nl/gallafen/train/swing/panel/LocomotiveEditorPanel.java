package nl.gallafen.train.swing.panel;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.RouteHolder;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.decoder.DecoderDefaults;
import nl.gallafen.train.model.function.FunctionEntry;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor3.FunctionsPanel;
import nl.gallafen.train.swing.table.model.AddressTypeNameTable;
import nl.gallafen.train.swing.typeselector.VehicleDecoderSelector;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

/**
 * The form of the locomotive editor; a new locomotive is made by the locomotive factory of the
 * layout, as a miscellaneous locomotive running forward. The address is the decoder address the
 * table's address column shows; an empty field leaves the locomotive without one. The interface is
 * the command station that drives the locomotive, one of the layout's interfaces or none; the decoder
 * type tells it the protocol the address is sent in; a locomotive without a configuration gets
 * the standard decoder variables. The rows of the function table are the
 * locomotive's functions by function number, F0 first (an empty row leaves that number without a
 * function); only the functions a locomotive has are sent to its interface.
 */
public final class LocomotiveEditorPanel extends NameEditorPanel {

	private final ChoiceField interfaceField;

	private final VehicleDecoderSelector decoderField = new VehicleDecoderSelector();

	private final FunctionsPanel functionsPanel;

	public LocomotiveEditorPanel(final MainFrame mainWindow, final AddressTypeNameTable table) {
		super(mainWindow, table);
		addAddressField();
		interfaceField = addInterfaceField();
		addField("decoder.type", decoderField.getInputComponent());
		decoderField.addChangeListener(e -> fireChanged());
		functionsPanel = new FunctionsPanel(mainWindow, FunctionCatalog.locomotiveCatalog());
		functionsPanel.addChangeListener(e -> fireChanged());
		addField("functions", functionsPanel.getComponent());
	}

	@Override
	protected ResourceItem createItem(final String name) {
		return mainWindow.getContext().getLocomotiveFactory().createLocomotive(name, "", LocomotiveType.MISC, false,
				Direction2.FORWARD);
	}

	@Override
	protected void showFields(final ResourceItem item) {
		showAddress(item instanceof RouteHolder ? ((RouteHolder) item).getRoute() : null);
		interfaceField.setSelected(item instanceof TrainHolder ? ((TrainHolder) item).getTrain() : null);
		if (item instanceof DecoderLocomotive && ((DecoderLocomotive) item).getScheme() != null) {
			decoderField.setSelectedItem(((DecoderLocomotive) item).getScheme());
		} else {
			decoderField.reset();
		}
		functionsPanel.setFunctions(item instanceof Locomotive ? toList(((Locomotive) item).getSoundGroup()) : FunctionList.EMPTY);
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
			if (((DecoderLocomotive) item).getConfig().isEmpty()) {
				((DecoderLocomotive) item).setConfig(DecoderDefaults.DEFAULT);
			}
		}
		if (item instanceof Locomotive) {
			((Locomotive) item).setSoundGroup(getFunctions());
		}
	}

	@Override
	protected boolean fieldsChanged(final ResourceItem item) {
		if (item instanceof TrainHolder && ((TrainHolder) item).getTrain() != interfaceField.getSelected()
				|| item instanceof DecoderLocomotive && ((DecoderLocomotive) item).getScheme() != decoderField.getSelected()
				|| item instanceof Locomotive
						&& !((Locomotive) item).getSoundGroup().equals(getFunctions())) {
			return true;
		}
		return addressChanged(item instanceof RouteHolder ? ((RouteHolder) item).getRoute() : null);
	}

	private SparseTable getFunctions() {
		final ImmutableList rows = functionsPanel.getFunctions().getFunctions();
		final Channel[] functions = new Channel[rows.size()];
		for (int i = 0; i < functions.length; i++) {
			final FunctionEntry row = (FunctionEntry) rows.get(i);
			final Channel function = row.getFunction();
			functions[i] = function == Channel.EMPTY ? null
					: function.withAction(row.getAction()).copyWith(function.getLabel(), function.isFlagged(), function.isTimed(), row.getDuration());
		}
		return SparseTable.of(functions);
	}

	private static FunctionList toList(final SparseTable functions) {
		final Object[] rows = new Object[functions.last() + 1];
		for (int i = 0; i < rows.length; i++) {
			final Channel function = functions.get(i);
			rows[i] = function == null ? FunctionEntry.create(Channel.EMPTY) : FunctionEntry.create(function, function.getAction(), function.getDelayTicks());
		}
		return FunctionList.create(ImmutableList.copyOf(rows));
	}
}
