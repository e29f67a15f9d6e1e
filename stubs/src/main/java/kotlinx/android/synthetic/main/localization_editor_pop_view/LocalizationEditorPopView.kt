// Stands in for the Kotlin Android Extensions synthetic properties of layout
// localization_editor_pop_view (plugin-generated, not served): each finds its view by id.
package kotlinx.android.synthetic.main.localization_editor_pop_view

import android.app.Dialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ctrip.ibu.localization.R

val Dialog.tvSharkKey: TextView get() = findViewById<TextView>(R.id.tvSharkKey)!!
val Dialog.tvOriginValue: TextView get() = findViewById<TextView>(R.id.tvOriginValue)!!
val Dialog.etContent: EditText get() = findViewById<EditText>(R.id.etContent)!!
val Dialog.tvAppId: TextView get() = findViewById<TextView>(R.id.tvAppId)!!
val Dialog.tvLocale: TextView get() = findViewById<TextView>(R.id.tvLocale)!!
val Dialog.btnClear: Button get() = findViewById<Button>(R.id.btnClear)!!
val Dialog.btnCancel: Button get() = findViewById<Button>(R.id.btnCancel)!!
val Dialog.btnPreview: Button get() = findViewById<Button>(R.id.btnPreview)!!
