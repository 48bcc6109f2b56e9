package binding;

import androidx.viewbinding.ViewBinding;

/**
 * The app's name for a view binding (the binding classes in app.ui.binding implement it); it is
 * androidx's ViewBinding, so BaseBindingActivity and other ViewBinding users accept them.
 */
public interface BindingBase extends ViewBinding {
}
