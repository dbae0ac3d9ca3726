package nl.gallafen.train.world;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.mapping.Mapping;

/**
 * The world that items and their addresses belong to, with the names it gives to addresses.
 */
public final class World {

    private final String name;

    private final List<Mapping> mappings = new ArrayList<Mapping>();

    public World(String name) {

        this.name = name;

    }

    public String getName() {

        return name;

    }

    public void removeMapping(Mapping mapping) {

        mappings.remove(mapping);

    }

    public List<Mapping> getMappings() {

        return mappings;

    }

    /**
     * @return the first mapping that names the address, or null when none does
     */
    public Mapping findMapping(Address address) {

        for (Mapping mapping : mappings) {

            if (mapping.matches(address)) {

                return mapping;

            }

        }

        return null;

    }

    @Override
    public String toString() {

        return name;

    }

}
