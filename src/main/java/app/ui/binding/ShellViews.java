package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Views of R.layout.layout_shell_bind, the switch editor's two task slots. For each of "on" and
 * "off": an add button shown while the slot is empty, and the linked task's icon, name and type
 * shown once it is set. The switch editor looks the views up itself and hands them over.
 */
public final class ShellViews implements ViewBinding {
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView off;
    @NonNull
    public final TextView on;
    @NonNull
    public final ImageView offIcon;
    @NonNull
    public final TextView offName;
    @NonNull
    public final TextView offDesc;
    @NonNull
    public final ImageView onIcon;
    @NonNull
    public final TextView onName;
    @NonNull
    public final TextView onDesc;
    /** The "off" slot once a task is set. */
    @NonNull
    public final ConstraintLayout contentLayout2;
    /** The "on" slot once a task is set. */
    @NonNull
    public final ConstraintLayout contentLayout;

    public ShellViews(@NonNull FrameLayout container, @NonNull TextView off, @NonNull TextView on,
                      @NonNull ImageView offIcon, @NonNull TextView offName, @NonNull TextView offDesc,
                      @NonNull ImageView onIcon, @NonNull TextView onName, @NonNull TextView onDesc,
                      @NonNull ConstraintLayout contentLayout2, @NonNull ConstraintLayout contentLayout) {
        this.container = container;
        this.off = off;
        this.on = on;
        this.offIcon = offIcon;
        this.offName = offName;
        this.offDesc = offDesc;
        this.onIcon = onIcon;
        this.onName = onName;
        this.onDesc = onDesc;
        this.contentLayout2 = contentLayout2;
        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return container;
    }
}
