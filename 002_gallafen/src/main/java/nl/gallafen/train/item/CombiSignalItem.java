/*
 * A positioned item showing a combined signal with a home part and a warning part. Each part has a
 * symbol kind fixed at construction and a changeable aspect object, held through that object's
 * resource set. It adds both kinds to the item's XML attributes and writes the two aspect
 * references as named signal elements. Item comparison extends the base check with the kinds and
 * the identity of both aspects.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.AttributeReader;
import nl.gallafen.util.xml.XmlWriter;

public final class CombiSignalItem extends PositionedItem {
	private final SymbolKind homeSignal;
	private final SymbolKind warningSignal;
	/**
	 * Both references start as the empty set, so the aspect getters can be called before any
	 * aspect is assigned. Each setter replaces the whole volatile reference, so other threads see
	 * the new one.
	 */
	private volatile ResourceSet homeRef;
	private volatile ResourceSet warningRef;

	public CombiSignalItem(final int x, final int y, final int width,
			final Direction spec, final Track entry,
			final SymbolKind homeSignal, final SymbolKind warningSignal) {
		super(x, y, width, spec, entry);

		this.homeSignal = homeSignal;
		this.warningSignal = warningSignal;
		this.homeRef = ResourceSet.empty();
		this.warningRef = ResourceSet.empty();
	}

	public SymbolKind getHomeSignal() {
		return this.homeSignal;
	}

	public SymbolKind getWarningSignal() {
		return this.warningSignal;
	}

	public Locomotive3 getHomeAspect() {
		return (Locomotive3) this.homeRef.get();
	}

	public void setHomeAspect(final Locomotive3 aspect) {
		// Passing null clears the link by storing the empty set instead of null; the warning
		// setter below works the same way.
		if (aspect == null) {
			this.homeRef = ResourceSet.empty();
		} else {
			this.homeRef = aspect.getSchema();
		}
	}

	public Locomotive3 getWarningAspect() {
		return (Locomotive3) this.warningRef.get();
	}

	public void setWarningAspect(final Locomotive3 aspect) {
		if (aspect == null) {
			this.warningRef = ResourceSet.empty();
		} else {
			this.warningRef = aspect.getSchema();
		}
	}

	@Override
	protected boolean sameAs(final Placeable element) {
		// The cast throws ClassCastException unless element is a CombiSignalItem. Aspects are
		// compared by identity, not equals.
		final CombiSignalItem other = (CombiSignalItem) element;

		return super.sameAs(element) && this.homeSignal == other.homeSignal
				&& this.warningSignal == other.warningSignal
				&& getHomeAspect() == other.getHomeAspect()
				&& getWarningAspect() == other.getWarningAspect();
	}

	@Override
	public String getTypeName() {
		return "combi-signal-item";
	}

	@Override
	protected void writeAttributes(final XmlWriter writer) {
		super.writeAttributes(writer);

		writer.writeAttribute("home-type",
				AttributeReader.lowerCaseName(this.homeSignal));
		writer.writeAttribute("warning-type",
				AttributeReader.lowerCaseName(this.warningSignal));
	}

	@Override
	protected boolean saveAttributes(final XmlWriter writer) {
		// The non-short-circuit | makes both writes happen even when the first returns true. The
		// result is true when either call reports having written something.
		return ControlXmlWriter.writeNamedSignal(writer, "signal",
				getHomeAspect())
				| ControlXmlWriter.writeNamedSignal(writer, "signal",
						getWarningAspect());
	}
}
