package nl.gallafen.train.model.mapping;

import nl.gallafen.train.model.Address;

/**
 * A name given to an address, such as the name of the module or device that the address belongs
 * to.
 */
public final class Mapping {

    private final String name;

    private final Address address;

    public Mapping(String name, Address address) {

        this.name = name;
        this.address = address;

    }

    public String getName() {

        return name;

    }

    public Address getAddress() {

        return address;

    }

    /**
     * @return true when this mapping names the given address
     */
    public boolean matches(Address value) {

        return address.equals(value);

    }

    @Override
    public String toString() {

        return name;

    }

}
