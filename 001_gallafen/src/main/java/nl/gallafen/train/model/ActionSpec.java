package nl.gallafen.train.model;

/**
 * The action a startup event runs, with the condition under which it runs; an empty condition
 * means the action always runs.
 */
public final class ActionSpec {

	private final String condition;

	public ActionSpec(String condition) {
		this.condition = condition == null ? "" : condition;
	}

	/**
	 * @return the condition, empty when the action always runs.
	 */
	public String getCondition() {
		return condition;
	}
}
