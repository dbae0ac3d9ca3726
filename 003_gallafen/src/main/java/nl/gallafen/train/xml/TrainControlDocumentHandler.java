/*
 * Parses a project document for one chosen top-level element and serves as the ConfigContext for
 * its element handlers. setDelegate picks that handler; the first unrecognized start tag must
 * carry its element name or parsing fails, and the handler is then pushed and started. The
 * document start connects the layout, resets it and clears accessories, and the end disconnects
 * it.
 */
package nl.gallafen.train.xml;

import lombok.SneakyThrows;

import nl.gallafen.train.accessory.BusType;
import nl.gallafen.train.controller.Controller;
import nl.gallafen.train.model.Project;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.xml.parse.XmlElementHandler;
import nl.gallafen.xml.parse.XmlExceptions;
import nl.gallafen.xml.parse.XmlParserHandler;

import org.xml.sax.Attributes;

public final class TrainControlDocumentHandler extends XmlParserHandler
	implements ConfigContext {

	private final Project delegate;
	private final TrainContext config;
	private final Controller engine;
	/**
	 * volatile so a handler set by setDelegate on one thread is seen by the parsing thread.
	 */
	private volatile XmlElementHandler currentHandler;
	
	public TrainControlDocumentHandler(Project delegate) {
		this.delegate = delegate;
		this.config = delegate.getLayout();
		// The cast assumes the project's bus returns a Controller; any other type throws
		// ClassCastException here.
		this.engine = (Controller) delegate.getBus().getConfig();
		registerHandlers();
	}

	public void setDelegate(XmlElementHandler handler) {
		this.currentHandler = handler;
	}
	
	private void registerHandlers() {
		this.register(new SettingsHandler(this));
		this.register(new ClockHandler(this));
		this.register(new RouteHandler(this));
		this.register(new ControlStateHandler(this));
		this.register(new CalibrateHandler(this));
		this.register(new SwitchboardHandler(this, this.delegate.getAccessories()));
	}

	@Override
	public TrainContext getLayout() {
		return this.config;
	}
	
	@Override
	public LoadMode getLoadMode() {
		return LoadMode.NONE;
	}

	@Override
	public NestedTagHandler getHandlers() {
		// No nested tag handler here; dispatch goes through currentHandler.
		return null;
	}

	@Override
	public boolean accepts(BusType bus) {
 	 // Bus support is decided by the project's controller.
 	 return this.engine.isSupported(bus);
	}

	@Override
	public void startDocument() {
	 // onConnected is paired with onDisconnected in endDocument; if parsing throws first, endDocument
	 // may never run.
	 this.config.onConnected();
	 this.config.resetAll();

	 this.delegate.getAccessories().clear();

		if (this.currentHandler != null) {
			// begin runs before any element, and only when a delegate was set.
			this.currentHandler.begin();
		}
	}

	@Override
	@SneakyThrows
	protected void onUnknownStart(String name, Attributes attributes) {
		// With no delegate set, unknown start tags are ignored.
		if (this.currentHandler != null) {
			final String required = this.currentHandler.elementName();
			if (!required.equals(name)) {
				throw XmlExceptions.noRequiredTag(required);	
			}
			this.pushHandler(this.currentHandler);
			this.currentHandler.onStart(attributes);
		}
	}

	@Override
	public void endDocument() {
		this.config.onDisconnected();
	}
}
