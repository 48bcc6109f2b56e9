package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * The app's dialog builder: a Material alert dialog, optionally with an overriding theme.
 */
public class AlertDialogBuilder extends MaterialAlertDialogBuilder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    /**
     * themeResId 0 keeps the theme's materialAlertDialogTheme.
     */
    public AlertDialogBuilder(int themeResId, Context context) {
        super(context, themeResId);
    }

    public AlertDialogBuilder title(int titleId) {
        setTitle(titleId);
        return this;
    }

    public AlertDialogBuilder title(CharSequence title) {
        setTitle(title);
        return this;
    }

    public AlertDialogBuilder message(CharSequence message) {
        setMessage(message);
        return this;
    }

    public AlertDialogBuilder view(View view) {
        setView(view);
        return this;
    }

    /**
     * The dialog closes only through its buttons: back and outside taps are ignored.
     */
    public AlertDialogBuilder setCancelable() {
        setCancelable(false);
        return this;
    }

    public AlertDialogBuilder positiveButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder negativeButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(textId, listener);
        return this;
    }

    public AlertDialogBuilder neutralButton(int textId, DialogInterface.OnClickListener listener) {
        setNeutralButton(textId, listener);
        return this;
    }
}
