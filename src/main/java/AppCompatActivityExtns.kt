/*
 * Gives activities a lazy delegate that creates, or reuses, an activity-scoped ViewModel of the
 * requested type on first access.
 */
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.abc.learn.core.ui.ViewModelFactory

inline fun <reified X:ViewModel> AppCompatActivity.activityModelRoot(): Lazy<X> {
    return lazy { ViewModelProvider(this, ViewModelFactory(this.applicationContext)).get(X::class.java) }
}
