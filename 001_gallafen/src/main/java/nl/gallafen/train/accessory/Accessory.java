package nl.gallafen.train.accessory;

/**
 * An accessory configured on the device: its index, address, code, the handler that drives it,
 * the operator it is wired to (may be {@code null}) and its name.
 */
public final class Accessory {

	private final int index;
	private final int address;
	private final int code;
	private final HandlerInfo handler;
	private final Operator operator;
	private final String name;

	public Accessory(final int index, final int address, final int code, final HandlerInfo handler, final Operator operator, final String name) {
		this.index = index;
		this.address = address;
		this.code = code;
		this.handler = handler;
		this.operator = operator;
		this.name = name;
	}

	public int getIndex() {
		return this.index;
	}

	public int getAddress() {
		return this.address;
	}

	public int getCode() {
		return this.code;
	}

	public HandlerInfo getHandler() {
		return this.handler;
	}

	public Operator getOperator() {
		return this.operator;
	}

	public boolean hasName() {
		return !this.name.isEmpty();
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return "Accessory index=" + this.index +
				", address=" + this.address +
				", code=" + this.code +
				", handler=" + this.handler +
				", operator=" + this.operator +
				", name=" + this.name;
	}
}
