/*
 * Mutable value holder for a purchase request, with equality, hash and text built from sku,
 * skuType and skuDuration together.
 */
package i.a.a.flutter.purchase

class PurchaseParam {
    /**
     * equals, hashCode and toString all read sku, so each throws
     * UninitializedPropertyAccessException until sku is assigned.
     */
    lateinit var sku: String
    var skuType: Int = 0
    var skuDuration: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PurchaseParam) return false

        if (sku != other.sku) return false
        if (skuType != other.skuType) return false
        if (skuDuration != other.skuDuration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sku.hashCode()
        // The hash folds the fields with factor 31, so hashCode equals (sku.hashCode() * 31 +
        // skuType) * 31 + skuDuration.
        result = 31 * result + skuType
        result = 31 * result + skuDuration
        return result
    }

    override fun toString(): String {
        return "PurchaseParam(sku=$sku, skuType=$skuType, skuDuration=$skuDuration)"
    }
}
