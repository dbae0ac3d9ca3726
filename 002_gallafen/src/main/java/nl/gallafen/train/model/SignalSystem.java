package nl.gallafen.train.model;

/**
 * Signal system a signal belongs to. Each system has its own enum of aspects, its state class,
 * as the layout file's parser reads them; a signal state is stored as its system, then the aspect.
 */
public enum SignalSystem {

	ASPECT(AspectState.class),

	HEAD(HeadState.class),

	TYPE(AspectType.class),

	ACCESSORY(AccessoryState.class),

	SYSTEM_A(SignalSystemA.class),

	SYSTEM_B(SignalSystemB.class),

	SYSTEM_C(SignalSystemC.class),

	SYSTEM_D(SignalSystemD.class);

	private final Class stateClass;

	private SignalSystem(Class stateClass) {
		this.stateClass = stateClass;
	}

	/**
	 * @return the system of a signal for which none is chosen
	 */
	public static SignalSystem getDefault() {
		return ASPECT;
	}

	/**
	 * @return the enum of the aspects of this system
	 */
	public Class getStateClass() {
		return stateClass;
	}

	/**
	 * @return the signal type that shows the symbols of the given kind in this system: the one
	 *         that lights every lamp, none for no symbol
	 */
	public SignalType typeFor(SymbolKind functions) {
		return functions.isSet() ? SignalType.ALL : SignalType.NONE;
	}

	/**
	 * @return the given variant when it is a defined type, else the type for the symbols of the
	 *         given kind
	 */
	public SignalType typeFor(SymbolKind functions, SignalType variant) {
		return variant != null && variant.isDefined() ? variant : typeFor(functions);
	}
}
