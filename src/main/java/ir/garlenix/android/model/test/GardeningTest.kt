/*
 * Holds an image URL, a text and an integer for one gardening item.
 */
package ir.garlenix.android.model.test

class GardeningTest (
var imageUrl:String,
var text:String,
var res:Int
) {
}
