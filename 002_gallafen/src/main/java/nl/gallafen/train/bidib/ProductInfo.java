package nl.gallafen.train.bidib;

import nl.gallafen.train.dcc2.DccManufacturer;

/**
 * The known product of a node, looked up by the vendor and product id of its unique id.
 */
final class ProductInfo {

    private final ProductType type;

    private ProductInfo(ProductType type) {
        this.type = type;
    }

    /**
     * Looks up the product of the node; the product id has the given number of bits.
     */
    static ProductInfo of(NodeId nodeId, int pidBits) {
        final int vendorId = nodeId.getVendorId();
        final int productId = nodeId.getProductId(pidBits);
        for (ProductType type : ProductType.values()) {
            if (type.isKnown() && type.getManufacturerId() == vendorId && type.getCode() == productId) {
                return new ProductInfo(type);
            }
        }
        return new ProductInfo(ProductType.UNKNOWN);
    }

    boolean hasLabel() {
        return type.isKnown();
    }

    String getLabel() {
        return type.getLabel();
    }

    /**
     * The manufacturer of the product, NONE when the product is unknown.
     */
    DccManufacturer getMode() {
        return type.getManufacturer();
    }

    /**
     * Whether the node only relays the drive commands of another one, as a radio base does.
     */
    boolean isSecondary() {
        return type.isRfBasis();
    }
}
