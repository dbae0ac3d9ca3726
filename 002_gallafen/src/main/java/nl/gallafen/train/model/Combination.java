/*
 * Immutable logical node that joins child conditions with one LogicOperator. The factories reuse
 * two shared AND and OR instances that have no children. createTrack turns a node into a
 * CombinationState, which evaluates the children at run time. Equality checks the operator by
 * identity and then compares the child lists element by element.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

public final class Combination implements Condition2 {
	
	public static final Combination orCombination = new Combination(LogicOperator.OR);
	public static final Combination andCombination = new Combination(LogicOperator.AND);
	
	/**
	 * Returns the shared empty instance for AND or OR. Any other operator gets a new childless
	 * node on each call, so comparing by identity only works for those two operators.
	 */
	public static Combination ofOperator(final LogicOperator operator) {
		if (operator.isAnd()) {
		return andCombination;
		}
		if (operator.isOr()) {
		return orCombination;
		}
		return new Combination(operator);
		}
	
	/**
	 * An empty list gives the same result as ofOperator, so an AND with no children is always
	 * andCombination.
	 */
	public static Combination ofOperatorAndElements(final LogicOperator operator, final ImmutableList elements) {
		if (elements.isEmpty()) {
			return ofOperator(operator);
		}
		return new Combination(operator, elements);
	}

	private final LogicOperator operator;
	private final ImmutableList elements;
	
	private Combination(final LogicOperator operator) {
		this(operator, ImmutableList.empty());
	}

	private Combination(final LogicOperator operator, final ImmutableList elements) {
		this.operator = operator;
		this.elements = elements;
		}

	public LogicOperator getOperator() {
		return operator;
		}
	
	@Override
	public ComponentType getType() {
		return ComponentType.OPERATOR;
	}
	
	@Override
	public Marker getState()
	{
		return null;
	}
	
	public ImmutableList getElements() {
		return elements;
		}
	
	@Override
	public int hashCode()
	{
		// Combines the operator and the elements, the same fields that equals compares.
		return (31 * operator.hashCode()) + elements.hashCode();
	}
	
	@Override
	public boolean equals(final Object o)
	{
		boolean result;
		if (this == o) {
			result = true;
		} else if ((o == null) || (getClass() != o.getClass())) {
			result = false;
		} else {
			result = sameAs((Combination) o);
		}
		return result;
	}
	
	public boolean sameAs(final Combination other)
	{
		return (operator == other.operator) && elements.sameElements(other.elements);
	}
	
	@Override
	public String toString()
	{
		return operator.getLabel() + elements;
	}

	@Override
	public boolean isSingle() {
		return ! elements.isEmpty();
		}

	public Combination withoutElements() {
		return ofOperator(operator);
		}
	
	/**
	 * Returns this when the new list has the same elements, so callers can compare by identity to
	 * spot a real change. Unlike ofOperatorAndElements, an empty list here builds a new node
	 * instead of returning a shared one.
	 */
	public Combination withElements(final ImmutableList elements) {
		if (this.elements.sameElements(elements))
		{
			return this;
		}
		return new Combination(operator, elements);
		}
	
	@Override
	public Subscriber createTrack(final Callback target)
	{
		return new CombinationState(this, target);
	}

}
