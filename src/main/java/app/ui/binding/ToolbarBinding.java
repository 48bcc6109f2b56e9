/*
 * Holds a LinearLayout root and a TitleBarBinding handed in by the caller. Nothing is looked up or
 * checked here, and getRoot returns the LinearLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import binding.BindingBase;

public final class ToolbarBinding implements BindingBase {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TitleBarBinding toolbarContainer2;

    public ToolbarBinding(@NonNull LinearLayout rootView, @NonNull TitleBarBinding toolbarContainer2) {
        this.rootView = rootView;
        this.toolbarContainer2 = toolbarContainer2;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
