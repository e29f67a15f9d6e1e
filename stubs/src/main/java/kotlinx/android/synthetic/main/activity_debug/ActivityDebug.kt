// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_debug
// (plugin-generated, not served): each finds its view by id.
package kotlinx.android.synthetic.main.activity_debug

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.ctrip.ct.R

val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
