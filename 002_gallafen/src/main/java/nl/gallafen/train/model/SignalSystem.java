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
}
