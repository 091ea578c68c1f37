package lib.page.core.util

import android.content.Context
import android.widget.Toast

object ToastUtil2 {
    /** The application context, set when the Application starts. */
    lateinit var context: Context

    fun message(text: String, duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(context, text, duration).show()
}
