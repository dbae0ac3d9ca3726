/*
 * Adapts the owner's readFunctionList to ValueReader, and here the type does matter. A
 * LocomotiveProperty id reads against the locomotive catalog. Any other id, null included since
 * instanceof fails on null, reads against the car catalog.
 */
package nl.gallafen.train.decode;

import java.io.IOException;

import nl.gallafen.train.model.KnownFunctions;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.TypedEnum;

class SignalProvider implements ValueReader {
	
	final TrainDataReader owner;
	
	SignalProvider(TrainDataReader reader) {
		owner = reader;
	}
	
	public SparseList provideSignal(TypedEnum id) throws IOException {
		return owner.readFunctionList(
				id instanceof LocomotiveProperty?
						KnownFunctions.locomotiveCatalog():KnownFunctions.carCatalog());
	}

	@Override
	public Object provideObject(TypedEnum type) throws IOException {
		return provideSignal(type);
	}
	
}
