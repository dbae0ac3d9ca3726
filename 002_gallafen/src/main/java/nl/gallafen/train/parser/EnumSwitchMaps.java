/*
 * Builds ten lookup tables, each turning an enum constant's ordinal into a small case label that
 * switch code in this package can branch on. Each table is an int array sized to its enum's
 * constant count at run time; the static initializer writes labels 1, 2, 3 and so on in the order
 * it lists the constants, and any constant it does not list keeps the default 0, which matches no
 * case. Code reads a table as table[constant.ordinal()] and switches on the result, so the labels
 * do not move if the enum's constants are reordered. Every write is guarded on its own, so a
 * constant missing from the enum at run time is skipped without disturbing the rest. The tables
 * are filled once, during class initialization, before any other class can read them.
 */
package nl.gallafen.train.parser;

import nl.gallafen.train.control.ConnectionType2;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.DisplayMode;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.control4.VehicleType;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.route.RouteTargetType;
import nl.gallafen.train.model.stock.StockType;

// Ordinal lookup tables used by switch statements over these enums.
class EnumSwitchMaps
{
	/**
	 * The fields from here down are static final, and nine of them have no initializer, so each
	 * must be assigned exactly once inside the static block below; a second assignment, or a path
	 * that skips one, will not compile. This table is named after ConnectionType, but the block
	 * sizes it and indexes it with ConnectionType2 ordinals, so a lookup here must pass a
	 * ConnectionType2 constant.
	 */
	static final int[] $SwitchMap$nl$gallafen$train$hardware$ConnectionType;
	static final int[] $SwitchMap$nl$gallafen$train$hardware$ControllerType;
	/**
	 * Despite its name, this table is allocated from ElementType.values().length and filled with
	 * ElementType ordinals, so code that uses it must index it with an ElementType constant.
	 */
	static final int[] $SwitchMap$nl$gallafen$train$model$AccessoryType;
	/**
	 * The protocol table is indexed by the ProtocolType imported from the control.protocol
	 * package, whatever package its own name spells out.
	 */
	static final int[] $SwitchMap$nl$gallafen$train$model$decoder$ProtocolType;
	static final int[] $SwitchMap$nl$gallafen$train$model$ComponentType;
	/**
	 * This table is filled with the VehicleType imported from the control4 package, not one from
	 * the model package.
	 */
	static final int[] $SwitchMap$nl$gallafen$train$model$VehicleType;
	static final int[] $SwitchMap$nl$gallafen$train$model$ObjectType;
	static final int[] $SwitchMap$nl$gallafen$train$model$stock$StockType;
	static final int[] $SwitchMap$nl$gallafen$train$model$route$RouteTargetType;
	/**
	 * Only this table is created in its own declaration. Static field initializers and static
	 * blocks run in textual order, so this array already exists when the block below starts
	 * writing DUO, CENTER and DEVICE into it.
	 */
	static final int[] $SwitchMap$nl$gallafen$train$model$DisplayMode = new int[DisplayMode.values().length];

	/**
	 * Runs once, when the class is first initialized. The JVM holds other threads back until
	 * initialization finishes, so no reader sees a half-filled table. The enums are resolved as
	 * each table is built, so every table gets its own length.
	 */
	static
	{
		// Each write sits in its own try so that a NoSuchFieldError for one constant is swallowed
		// there alone. If an enum at run time no longer has that constant, its slot keeps 0, a
		// switch sends it to default, and the writes that follow still happen.
		try {
			// Example: if DUO has ordinal 0, slot 0 becomes 1, and a switch on
			// table[DUO.ordinal()] takes its case 1. CENTER gets label 2 and DEVICE gets 3,
			// whatever their ordinals are.
			$SwitchMap$nl$gallafen$train$model$DisplayMode[DisplayMode.DUO.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$DisplayMode[DisplayMode.CENTER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$DisplayMode[DisplayMode.DEVICE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// Each array must be allocated before its first write. If this line moved below the
		// writes, they would hit a null array. The resulting NullPointerException is not a
		// NoSuchFieldError, so the catches would not stop it, class initialization would fail with
		// ExceptionInInitializerError, and every later use of the class would fail.
		$SwitchMap$nl$gallafen$train$model$route$RouteTargetType = new int[RouteTargetType.values().length];
		try {
			// The route-target labels run 1 to 3 for BLOCK, STATION and BLOCKS. Any other
			// RouteTargetType constant reads 0.
			$SwitchMap$nl$gallafen$train$model$route$RouteTargetType[RouteTargetType.BLOCK.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$route$RouteTargetType[RouteTargetType.STATION.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$route$RouteTargetType[RouteTargetType.BLOCKS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// StockType gets just two labels: LOCOMOTIVE is 1 and WAGON is 2. If the enum has more
		// constants, the extra slots stay 0. So table[WAGON.ordinal()] gives 2 even when WAGON is
		// not the enum's second constant.
		$SwitchMap$nl$gallafen$train$model$stock$StockType = new int[StockType.values().length];
		try {
			$SwitchMap$nl$gallafen$train$model$stock$StockType[StockType.LOCOMOTIVE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$stock$StockType[StockType.WAGON.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		// ObjectType gets twelve labels, 1 to 12, from TRAIN through TRACK_ROUTE. Several names
		// here, such as TRAIN, CAR, BLOCK, BOOSTER and INTERFACE, also appear in other enums. Each
		// table is separate, so the same name can carry a different label in each one.
		$SwitchMap$nl$gallafen$train$model$ObjectType = new int[ObjectType.values().length];
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.TRAIN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.LOCOMOTIVE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.WAGON.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.CAR.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.BLOCK.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.STATION.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.LANE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.INTERSECTION.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.ACTION.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			// BOOSTER is 10 in this table but 5 in the ComponentType table below. A switch must
			// use the table that matches the enum it is branching on.
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.BOOSTER.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.INTERFACE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ObjectType[ObjectType.TRACK_ROUTE.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		// VehicleType gets labels 1 to 3 for LOCOMOTIVE, WAGON and CAR. These are the same names
		// as in StockType, but they index a different array.
		$SwitchMap$nl$gallafen$train$model$VehicleType = new int[VehicleType.values().length];
		try {
			$SwitchMap$nl$gallafen$train$model$VehicleType[VehicleType.LOCOMOTIVE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$VehicleType[VehicleType.WAGON.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$VehicleType[VehicleType.CAR.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// ComponentType has the second-largest table, with 32 labels. Within this table, and
		// within every other table in the block, each label is used once. Giving two constants the
		// same number would send both to the same case.
		$SwitchMap$nl$gallafen$train$model$ComponentType = new int[ComponentType.values().length];
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.OPERATOR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.RANDOM.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.TIME.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.INTERFACE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.BOOSTER.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.FEEDBACK.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.ASPECT.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.TURNOUT.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.SIGNAL.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.DECOUPLER.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.RELAY.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.LIGHT.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.SOUND.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.CROSSING.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			// The five block entries, BLOCK_FREE through BLOCK_POSITION, take 15 to 19. The three
			// lane entries take 20 to 22, so the numbering keeps running in listing order across
			// these groups with no gaps.
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.BLOCK_FREE.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.BLOCK_OCCUPIED.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.BLOCK_STATE.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.BLOCK_WAIT.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.BLOCK_POSITION.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.LANE_FREE.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.LANE_OCCUPIED.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.LANE_STATE.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			// TRAIN here is ComponentType.TRAIN and gets 23. The separate ObjectType.TRAIN got 1
			// in its own table.
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.TRAIN.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.TRAIN_DIRECTION.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.TRAIN_STATE.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.CAR_STATE.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.TRAIN_TYPE.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.TRAIN_ROUTE.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.CAR.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.CAR_FUEL.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.CAR_TYPE.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			// CAR_ROUTE takes 32, the last ComponentType label. A new case for this enum needs the
			// next free number and a matching line here. Without one, the constant reads 0 and
			// falls through to default.
			$SwitchMap$nl$gallafen$train$model$ComponentType[ComponentType.CAR_ROUTE.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
		// ProtocolType has ten labelled constants, with NONE on 10. A constant such as NONE
		// still gets a nonzero label, so a switch can handle it as an explicit case rather than
		// through default.
		$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType = new int[ProtocolType.values().length];
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.MOTOROLA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.DCC.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.SELECTRIX.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.SELECTRIX2.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.MFX.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.FMZ.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.MCC.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.MULTI.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.ANALOG.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			// NONE takes the last protocol label. When a switch reaches it through this table, it
			// reads 10 rather than 0.
			$SwitchMap$nl$gallafen$train$model$decoder$ProtocolType[ProtocolType.NONE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		// Allocated from ElementType even though the field carries the AccessoryType name, so its
		// length always matches the enum used for the ordinals written into it.
		$SwitchMap$nl$gallafen$train$model$AccessoryType = new int[ElementType.values().length];
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.ASPECT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.TURNOUT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.SIGNAL.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.DECOUPLER.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.RELAY.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.LIGHT.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.SOUND.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.CROSSING.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			// TURNTABLE, TRANSFER_TABLE and SHIFT_TABLE take 9 to 11. These constants appear in no
			// other table in this class.
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.TURNTABLE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.TRANSFER_TABLE.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.SHIFT_TABLE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			// UNKNOWN gets a real label, 12, so it can have its own case. Only ElementType
			// constants that are not listed fall to 0.
			$SwitchMap$nl$gallafen$train$model$AccessoryType[ElementType.UNKNOWN.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		// ControllerType has the largest table, with 70 labels running from 1 for the first listed
		// constant up to 70 for DEMO. The labels come from this listing, not from ordinals. Adding
		// a constant to the enum therefore shifts no existing label, but it reads 0 until a line
		// here gives it a number.
		$SwitchMap$nl$gallafen$train$hardware$ControllerType = new int[ControllerType.values().length];
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MARKLIN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.INTELLIBOX.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.TWINCENTER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.TAMS.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MC2.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.OPEN_DCC.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.RAPTOR.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MRDIRECT.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.ECOS.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.SYSTEMS.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.CS2.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LENZ.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LENZ_USB.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LENZ_IP.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.HORNBY.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.ZF5.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			// Constant names are used exactly as the enum spells them. A rename in the enum breaks
			// compilation of this line, while a constant removed only at run time is absorbed by
			// the catch.
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.S88_XPRESSNET_LI.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.ROCO.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.Z21.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MDE.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MOBASBS.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LOCONET.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LOCONET_MC.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LOCONET_TCP.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LOCONET_SERVER.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.INTELLIBOX_USB.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.DR5000_USB.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.SELECTRIX.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.RSLX.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.ZS1.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MUET.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.FCC.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.ZS2.ordinal()] = 33;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.RMX.ordinal()] = 34;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.RMX_NET.ordinal()] = 35;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.DINAMO.ordinal()] = 36;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.UCCI.ordinal()] = 37;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.ARTNET.ordinal()] = 38;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.PM32.ordinal()] = 39;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.OM32.ordinal()] = 40;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.OC32.ordinal()] = 41;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.DTC.ordinal()] = 42;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.DSI2.ordinal()] = 43;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.HSI88.ordinal()] = 44;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.HSI88_USB.ordinal()] = 45;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.UCON_S88.ordinal()] = 46;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.UCON_MANAGER.ordinal()] = 47;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.SRSEII.ordinal()] = 48;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.CDB_CC.ordinal()] = 49;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.NCE.ordinal()] = 50;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.SPROG.ordinal()] = 51;
		} catch (NoSuchFieldError e) {}
		try {
			// DCC_EX is a ControllerType constant and takes 52 in this table. It is unrelated to
			// the DCC label in the protocol table above, which is 2.
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.DCC_EX.ordinal()] = 52;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MX10S.ordinal()] = 53;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MX10N.ordinal()] = 54;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.BIDIB.ordinal()] = 55;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.NETBIDIB.ordinal()] = 56;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LODI_RE.ordinal()] = 57;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LODI_RE_LX.ordinal()] = 58;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MASSOTH.ordinal()] = 59;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LODI_S88.ordinal()] = 60;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LODI_S88_LX.ordinal()] = 61;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.LODI_SC.ordinal()] = 62;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.CDB_PC.ordinal()] = 63;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.RC_LINK.ordinal()] = 64;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.BL_GBM16XN.ordinal()] = 65;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.MX1.ordinal()] = 66;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.GOT.ordinal()] = 67;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.KPF_SPEED_CAT.ordinal()] = 68;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.RZTEC_SPEEDBOX.ordinal()] = 69;
		} catch (NoSuchFieldError e) {}
		try {
			// DEMO closes the controller table at 70. Any ControllerType constant with no line
			// here reads 0.
			$SwitchMap$nl$gallafen$train$hardware$ControllerType[ControllerType.DEMO.ordinal()] = 70;
		} catch (NoSuchFieldError e) {}
		// The last table is sized from ConnectionType2 and stored in the field named after
		// ConnectionType. Its six labels run from SERIAL at 1 to NONE at 6.
		$SwitchMap$nl$gallafen$train$hardware$ConnectionType = new int[ConnectionType2.values().length];
		try {
			$SwitchMap$nl$gallafen$train$hardware$ConnectionType[ConnectionType2.SERIAL.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ConnectionType[ConnectionType2.SOCKET.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ConnectionType[ConnectionType2.DATAGRAM.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			// SOCKET, DATAGRAM and MULTICAST take 2 to 4, between SERIAL and FILE, so each
			// connection kind has its own case number.
			$SwitchMap$nl$gallafen$train$hardware$ConnectionType[ConnectionType2.MULTICAST.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			$SwitchMap$nl$gallafen$train$hardware$ConnectionType[ConnectionType2.FILE.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			// NONE gets 6 rather than staying 0, so a switch can handle it as its own case. When
			// this write finishes, initialization is complete and all ten tables are visible to
			// every caller.
			$SwitchMap$nl$gallafen$train$hardware$ConnectionType[ConnectionType2.NONE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
	}
}
