package nl.gallafen.train.model.protocol;

/**
 * The decoder protocols, as named in the layout file's protocol attribute. The id, not the
 * declaration order, is what a decoder spec's getId() is compared with.
 */
public enum Protocol {
	DEFAULT(0),
	ANALOG(1),
	DCC(2),
	MOTOROLA(3),
	SELECTRIX(4),
	FMZ(5),
	SELECTRIX2(7),
	MFX(8),
	MULTI(9);

	private final int id;

	private Protocol(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
