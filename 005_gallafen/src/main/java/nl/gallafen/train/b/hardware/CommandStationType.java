/*
 * Lists the known command station kinds, each with a display label that toString also returns, and
 * sorts them into families through predicate methods. MINIBOX2 counts as Digitrax family, extended
 * and bus-only at once, and every Intellibox-family member is also extended and bus-only.
 */
package nl.gallafen.train.b.hardware;

public enum CommandStationType {
	UNKNOWN("???"),
	VIRTUAL("Virtual master"),
	DIGITRAX("Digitrax"),
	INTELLIBOX("Intellibox"),
	IB_USB("Intellibox USB"),
	DAISY("Daisy"),
	M6021("M\u00e4rklin 6021"),
	Z21("Z21"),
	DR5000("DR5000"),
	YAMORC("YaMoRC"),
	HDL("Bram Kuipers"),
	MINIBOX2("Minibox2");

	private final String label;
	
	private CommandStationType(String label) {
		this.label = label;
	}
	
	public String getLabel() {
		return label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	/**
	 * Only UNKNOWN fails this.
	 */
	public boolean isKnown() {
		return this != UNKNOWN;
	}
	
	public boolean isVirtual() {
		return this == VIRTUAL;
	}
	
	public boolean isIntelliboxFamily() {
		return (this == INTELLIBOX)
				|| (this == IB_USB)
				|| (this == DAISY)
				|| (this == M6021);
	}
	
	public boolean isDigitraxFamily() {
		return (this == DIGITRAX)
				|| (this == HDL)
				|| (this == MINIBOX2);
	}
	
	public boolean isExtended() {
		return isIntelliboxFamily()
				|| (this == Z21)
				| (this == DR5000)
				| (this == MINIBOX2);
	}
	
	public boolean isBusOnly() {
		return isIntelliboxFamily() 
				|| (this == DR5000)
				|| (this == MINIBOX2);
	}
}
