/*
 * Creates a view from a class name by reflection for ViewPump's fallback path. It uses the
 * (Context, AttributeSet) constructor when present and the (Context) one otherwise. Lookup and
 * construction failures print a stack trace and return null; any other exception propagates.
 */
package org.elvatro

import io.github.inflationx.viewpump.FallbackViewCreator as LayoutFactory

import android.content.Context
import android.util.AttributeSet
import android.view.View
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

class ViewFactory : LayoutFactory {
    companion object {
        private val CONSTRUCTOR_SIGNATURE_1: Array<out Class<*>> = arrayOf(Context::class.java)
        private val CONSTRUCTOR_SIGNATURE_2: Array<out Class<*>> = arrayOf(Context::class.java, AttributeSet::class.java)
    }

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet?): View? {
        try {
            // name must be a fully qualified class name; a bare tag name is not found and yields
            // null. A class that isn't a View fails asSubclass with ClassCastException, which is
            // rethrown.
            val clazz: Class<out View> = Class.forName(name).asSubclass(View::class.java)
            // Prefers the (Context, AttributeSet) constructor and falls back to (Context)
            val constructor: Constructor<out View?>? = try {
                clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_2)
            } catch (nsme: NoSuchMethodException) {
                null
            }
            val actualConstructor = constructor ?: clazz.getConstructor(*CONSTRUCTOR_SIGNATURE_1)
            // attrs is passed even when null. getConstructor only sees public constructors, so a
            // class with neither public constructor yields null.
            val params = if (constructor != null)
                arrayOf<Any?>(context, attrs)
            else
                arrayOf(context)
            actualConstructor.isAccessible = true
            return actualConstructor.newInstance(*params)
        } catch (e: Exception) {
            when (e) {
                is ClassNotFoundException,
                is NoSuchMethodException,
                is IllegalAccessException,
                is InstantiationException,
                -> {
                    e.printStackTrace()
                    return null
                }
                is InvocationTargetException -> {
                    e.printStackTrace()
                    return null
                }
                else -> {
                    throw e
                }
            }
        }
    }
}
