/*
 * Parses a train-control document in preview mode and serves as the ConfigContext for its
 * registered handlers. The root "train-control" tag only records its version, os, java and vendor
 * attributes; every other unrecognized start tag is pushed to the shared NestedTagHandler, which
 * opens it. As a Listener it also stores the latest locale list it is told about.
 */
package nl.gallafen.train.xml;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.item.Listener;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.xml.parse.XmlParserHandler;

import org.xml.sax.Attributes;

public final class TrainControlHandler extends XmlParserHandler
	implements Listener, ConfigContext {

	private final TrainContext context;
	private final NestedTagHandler handlers;
	private String version;
	private String os;
	private String java;
	private String vendor;
	private ImmutableList locale = ImmutableList.empty();

	public TrainControlHandler(TrainContext context) {
		this.context = context;
		this.handlers = new NestedTagHandler(this); 
		this.registerHandlers();
	}
	
	private void registerHandlers() {
		this.register(new ClockHandler(this));
		this.register(new RouteHandler(this));
		this.register(new ControlStateHandler(this));
		this.register(new SwitchboardHandler(this, this));
	}


	@Override
	public TrainContext getLayout() {
		return this.context;
	}

	@Override
	public boolean accepts(BusType bus) {
		// Every bus type is accepted.
		return true;
	}

	@Override
	public LoadMode getLoadMode() {
		return LoadMode.PREVIEW;
	}

	@Override
	public NestedTagHandler getHandlers() {
		return this.handlers;
	}

	@Override
	public void startDocument() {
		super.startDocument();
		// The layout is cleared and nested handlers begun before the root element arrives; header
		// fields are not reset here, only by reset().
		this.context.resetAll();
		this.handlers.begin();
	}

	@Override
	protected void onUnknownStart(String qname, Attributes attributes) {
		if ("train-control".equals(qname)) {
			// getValue gives null for an absent attribute, so missing header values read as null.
			this.version = attributes.getValue("version"); 
			this.os = attributes.getValue("os"); 
			this.java = attributes.getValue("java"); 
			this.vendor = attributes.getValue("vendor"); 
		} else {
			this.pushHandler(this.handlers);
			this.handlers.openTag(qname, attributes);
		}
	}

	public void reset() {
		this.version= null;
		this.os = null;
		this.java = null;
		this.vendor = null;
		this.locale = ImmutableList.empty();
	}

	public String getVersion() {
		return this.version;
	}

	public String getOs() {
		return this.os;
	}

	public String getJava() {
		return this.java;
	}

	public String getVendor() {
		return this.vendor;
	}

	public ImmutableList getLocale() {
		return this.locale;
	}

	// -------------------------------------------------------------------------
	// Listener interface
 	// -------------------------------------------------------------------------
	
	@Override
	public final void onChanged(ImmutableList locale) {
		// Replaces the stored locale list; reset puts it back to empty.
		this.locale = locale;
	}
}
