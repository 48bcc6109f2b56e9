package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;

/**
 * Editor of the 3x1 widget (layout activity_edit_widget_3x1_small): top bar, widget preview and style settings.
 */
public final class Widget3x1SmallBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final StatusBarBinding commonTop;
    @NonNull
    public final Widget3x1SmallBodyBinding widgetBody;
    @NonNull
    public final ViewGroup quickSettingsContainer;

    public Widget3x1SmallBinding(@NonNull LinearLayout rootView, @NonNull StatusBarBinding commonTop,
            @NonNull Widget3x1SmallBodyBinding widgetBody, @NonNull ViewGroup quickSettingsContainer) {
        this.rootView = rootView;
        this.commonTop = commonTop;
        this.widgetBody = widgetBody;
        this.quickSettingsContainer = quickSettingsContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static Widget3x1SmallBinding inflate(@NonNull LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.activity_edit_widget_3x1_small, null, false);
        return bind(rootView);
    }

    @NonNull
    public static Widget3x1SmallBinding bind(@NonNull View rootView) {
        int id = R.id.common_top;
        View commonTop = ViewBindings.findChildViewById(rootView, id);
        if (commonTop != null) {
            id = R.id.widget_body;
            View widgetBody = ViewBindings.findChildViewById(rootView, id);
            if (widgetBody != null) {
                id = R.id.quick_settings_container;
                ViewGroup container = ViewBindings.findChildViewById(rootView, id);
                if (container != null) {
                    return new Widget3x1SmallBinding((LinearLayout) rootView, StatusBarBinding.bind(commonTop),
                            Widget3x1SmallBodyBinding.bind(widgetBody), container);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
