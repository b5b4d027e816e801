/*
 * Holds a name and an integer image value, both read-only.
 */
package ir.garlenix.android.model.test

class CategoryTest(
    val name: String,
    val image: Int)
