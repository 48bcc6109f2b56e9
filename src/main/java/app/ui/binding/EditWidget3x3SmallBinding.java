package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import bindings.WidgetGridBinding;

/**
 * Editor of the small 3x3 widget (layout activity_edit_widget_3x3_small): top bar, widget preview and the
 * style settings in bottomBar. The editor looks the views up itself and passes them in.
 */
public final class EditWidget3x3SmallBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ConstraintLayout bottomBar;
    @NonNull
    public final StatusBarBinding commonTop;
    @NonNull
    public final WidgetGridBinding widgetState;

    public EditWidget3x3SmallBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout bottomBar,
            @NonNull StatusBarBinding commonTop, @NonNull WidgetGridBinding widgetState) {
        this.rootView = rootView;
        this.bottomBar = bottomBar;
        this.commonTop = commonTop;
        this.widgetState = widgetState;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
