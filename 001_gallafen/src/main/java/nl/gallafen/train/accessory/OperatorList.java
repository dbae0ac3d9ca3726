package nl.gallafen.train.accessory;

import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.protocol.operator.OperatorType;
import nl.gallafen.train.protocol.operator.Operators;
import nl.gallafen.util.ImmutableList;

/**
 * The operator modules of the device on both buses.
 */
public final class OperatorList {

	public static final OperatorList EMPTY = new OperatorList(ImmutableList.empty());

	private final ImmutableList operators;

	public static OperatorList of(final ImmutableList operators) {
		return operators.isEmpty() ? EMPTY : new OperatorList(operators);
	}

	private OperatorList(final ImmutableList operators) {
		this.operators = operators;
	}

	public int size() {
		return this.operators.size();
	}

	public ImmutableList getOperators() {
		return this.operators;
	}

	public ImmutableList map(final Function mapper) {
		return this.operators.map(mapper);
	}

	/**
	 * Returns the first operator that covers the accessory index, or {@code null}.
	 */
	public Operator findByAddress(final int address) {
		return (Operator) this.operators.findFirst((Predicate<Operator>) operator -> operator.containsIndex(address));
	}

	/**
	 * Returns the number of operators, as shown after the device version.
	 */
	public String summary() {
		return String.valueOf(this.operators.size());
	}

	/**
	 * Returns the operator type of a type size and the code of its last byte.
	 */
	public static OperatorType typeOf(final int size, final int code) {
		return Operators.typeOf(size, code);
	}

	@Override
	public String toString() {
		return "Operators=" + this.operators;
	}
}
