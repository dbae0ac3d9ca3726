package nl.gallafen.train.accessory;

import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

/**
 * The accessories loaded from the device, with the type byte of the accessory list.
 */
public final class OptionSet {

	public static final OptionSet EMPTY = new OptionSet(0, ImmutableList.empty());

	private final int type;
	private final ImmutableList accessories;

	public static OptionSet of(final int type, final ImmutableList accessories) {
		return accessories.isEmpty() ? EMPTY : new OptionSet(type, accessories);
	}

	private OptionSet(final int type, final ImmutableList accessories) {
		this.type = type;
		this.accessories = accessories;
	}

	public int getType() {
		return this.type;
	}

	public int size() {
		return this.accessories.size();
	}

	public ImmutableList map(final Function mapper) {
		return this.accessories.map(mapper);
	}

	/**
	 * Returns the operators of the accessories with the index; accessories with no operator are
	 * skipped.
	 */
	public OperatorList operatorsFor(final int index) {
		final ImmutableList matching = this.accessories.filter((Predicate<Accessory>) accessory ->
				accessory.getIndex() == index && accessory.getOperator() != null);
		return OperatorList.of(matching.map((Function<Accessory, Operator>) Accessory::getOperator));
	}

	@Override
	public String toString() {
		return "Accessories type=" + this.type + ", " + this.accessories;
	}
}
