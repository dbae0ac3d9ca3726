/*
 * Immutable wrapper around a list of Operator objects, with a lookup by address. Static helpers
 * turn raw hardware type and version codes into an OperatorType.
 */
package nl.gallafen.train.protocol.operator;

import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

public final class Operators
{
	/**
	 * Shared instance that of returns for every empty list.
	 */
	public static final Operators EMPTY = new Operators(ImmutableList.empty());
	private final ImmutableList operators;

	public static Operators of(ImmutableList operators)
	{
		// Empty input always yields EMPTY, so callers can compare against it by identity.
		return operators.isEmpty() ? EMPTY : new Operators(operators);
	}

	private Operators(ImmutableList operators)
	{
		this.operators = operators;
	}

	public int size()
	{
		return operators.size();
	}

	public ImmutableList map(Function mapper)
	{
		return operators.map(mapper);
	}

	public ImmutableList getOperators()
	{
		return operators;
	}

	public Operator find(int address)
	{
		// Returns the first operator whose address range covers the address, so with overlapping
		// ranges list order decides; when nothing matches it returns whatever findFirst yields.
		return (Operator) operators.findFirst((Predicate<Operator>) operator -> operator.covers(address));
	}

	// ---------- debug ----------

	@Override
	public String toString()
	{
		return "Operators=" + getOperators();
	}

	// ---------- static helper methods ----------

	public static OperatorType typeOf(int hwType, int hwVersion)
	{
		OperatorType type;

		// Only hardware type 0x01 needs the version code to tell the kind apart; typeOf(0x01,
		// 0x90) gives WD_AC_4, and typeOf(0x03, 0) gives UNKNOWN.
		switch (hwType)
		{
		case 0x01:
			type = typeFromCode(hwVersion);
			break;
		case 0x02:
			type = OperatorType.SD_FL_16;
			break;
		case 0x04:
			type = OperatorType.SD_FL_32;
			break;
		default:
			type = OperatorType.UNKNOWN;
			break;
		}
		return type;
	}

	private static OperatorType typeFromCode(int code)
	{
		OperatorType type;

		// Codes not listed here, such as 0x80, give UNKNOWN.
		switch (code)
		{
		case 0x81:
			type = OperatorType.C_LED_4;
			break;
		case 0x82:
			type = OperatorType.SD_FSM_2;
			break;
		case 0x90:
			type = OperatorType.WD_AC_4;
			break;
		case 0xA0:
			type = OperatorType.WD_FS_2;
			break;
		case 0xC0:
			type = OperatorType.WD_DC_4;
			break;
		case 0xE0:
			type = OperatorType.WD_ACP_4;
			break;
		default:
			type = OperatorType.UNKNOWN;
			break;
		}
		return type;
	}
}
