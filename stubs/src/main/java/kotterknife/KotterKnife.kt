// Stands in for Kotterknife (kotterknife.bindView, not served by any registry): view properties
// found by id on first read, the way pay's custom views declare their children.
package kotterknife

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** The child view with this id, looked up once on first read; a missing view throws. */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = Lazy { view, property ->
    @Suppress("UNCHECKED_CAST")
    view.findViewById<View>(id) as V?
        ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
}

private class Lazy<V>(private val initializer: (View, KProperty<*>) -> V) : ReadOnlyProperty<View, V> {
    private object EMPTY

    private var value: Any? = EMPTY

    override fun getValue(thisRef: View, property: KProperty<*>): V {
        if (value == EMPTY) {
            value = initializer(thisRef, property)
        }
        @Suppress("UNCHECKED_CAST")
        return value as V
    }
}
