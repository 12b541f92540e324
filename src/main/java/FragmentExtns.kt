/*
 * Lazy ViewModel delegates for fragments: fragModel scopes the model to the fragment, while
 * activityModel scopes it to the host activity so that sibling fragments share one instance.
 */
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.abc.learn.core.ui.ViewModelFactory

inline fun <reified X:ViewModel> Fragment.fragModel(): Lazy<X> {
    // The first access must happen while the fragment is attached, or the !! calls throw.
    return lazy { ViewModelProvider(this, ViewModelFactory(this.context!!.applicationContext)).get(X::class.java) }
}

inline fun <reified X:ViewModel> Fragment.activityModel(): Lazy<X> {
    return lazy { ViewModelProvider(this.activity!!, ViewModelFactory(this.context!!.applicationContext)).get(X::class.java) }
}
