/*
 * Holds a category's display name and an integer image value.
 */
package ir.garlenix.android.model

class CategoryTest (
     val name:String,
    val image:Int

) {
}
