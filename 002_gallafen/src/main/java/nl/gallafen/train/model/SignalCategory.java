package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The route category of a kind of signal: the states its signals switch through, in the state
 * mapping of the kind.
 */
public final class SignalCategory implements RouteCategory {

	private final SymbolKind kind;

	private SignalCategory(SymbolKind kind) {
		this.kind = kind;
	}

	public static SignalCategory of(SymbolKind kind) {
		return new SignalCategory(kind);
	}

	public SymbolKind getKind() {
		return kind;
	}

	@Override
	public ElementType getElementType() {
		return ElementType.SIGNAL;
	}

	@Override
	public Class getValueClass() {
		return kind.getStateClass();
	}

	@Override
	public StateMapping getForward() {
		return kind.getStateMapping();
	}

	/**
	 * A signal has no alternate mapping.
	 */
	@Override
	public StateMapping getBackward() {
		return null;
	}

	@Override
	public ImmutableList getStates() {
		return ImmutableList.copyOfList(kind.getStates());
	}
}
