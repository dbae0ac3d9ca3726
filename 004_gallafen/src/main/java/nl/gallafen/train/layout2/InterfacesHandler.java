/*
 * Handles the interfaces section, with each child parsed by InterfaceParser. When the section's
 * own end tag arrives, the parsed interfaces are written into the signals registry taken from the
 * context's accessory state, and then the section is completed.
 */
package nl.gallafen.train.layout2;

import java.util.EnumSet;
import java.util.List;

import nl.gallafen.common.geom.XmlSectionHandler;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainRegistry;

public class InterfacesHandler extends XmlSectionHandler {

	public InterfacesHandler(ParserContext context) {
		super(context, "interfaces", new InterfaceParser(context));
	}

	@Override
	public void endElement(final String name, final CharSequence text) throws LicenseException {
		// End tags of child elements are ignored here; only the section's own closing tag triggers
		// the update.
		if (getTagName().equals(name)) {
			updateInterfaces();
			completeSection();
		}
	}

	private void updateInterfaces() {
		TrainRegistry signalLog = ((nl.gallafen.train.layout.Controller) ((ParserContext) context).getAccessoryState()).getSignals();
		List<Connection2> interfaces = getItems();
		// Without multi-interface support only the first interface is kept and it handles all control types
		if (interfaces.size() > 1
				&& !((ParserContext) context).getLayout().getTrackView().getCentral().hasMultiInterface()) {
			Connection2 loaded = interfaces.get(0);
			interfaces.clear();
			interfaces.add(loaded);
			loaded.setControlTypes(EnumSet.allOf(ControlType.class));
		}
		// Clearing first means the registry holds exactly this section's interfaces, with nothing
		// carried over from before.
		signalLog.clear();
		signalLog.addAll(interfaces);
	}

}
