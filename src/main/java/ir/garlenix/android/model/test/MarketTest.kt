/*
 * Holds one market listing: liked flag, image, name, price, count and location.
 */
package ir.garlenix.android.model.test

class MarketTest (
    var liked: Boolean,
    var imageRes: Int,
    var name: String,
    var price: Long,
    var number: Int,
    var location:String
)
