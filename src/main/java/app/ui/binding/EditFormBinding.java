/*
 * Binds an ExpandableLayout form and its included image block. bind checks each required child in
 * a fixed order. It keeps the views the binding exposes and only checks the others for presence.
 * On the first miss it throws a NullPointerException naming that view's resource. Children of the
 * included FrameLayout are gathered into an ImageHolder. The root ExpandableLayout is stored
 * twice, as rootView and as detailsLayout, and getRoot returns it.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.renravik.quickpay.view.AlwaysMarqueeTextView;
import com.renravik.quickpay.view.SquareMinImageView;

import ru.rhanza.constraintexpandablelayout.ExpandableLayout;

import holder.ImageHolder;
import binding.BindingBase;

public final class EditFormBinding implements BindingBase {
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final TextInputEditText etDelayPath;
    @NonNull
    public final TextInputLayout amountLayout;
    @NonNull
    public final Spinner spinnerType;
    /**
     * When built by bind, this refers to the same ExpandableLayout as rootView.
     */
    @NonNull
    public final ExpandableLayout detailsLayout;
    @NonNull
    public final TextInputEditText etDelayId;
    @NonNull
    public final ImageHolder imageContainer;
    @NonNull
    public final TextView statusView;
    @NonNull
    public final TextInputEditText etDelay;
    @NonNull
    public final TextInputLayout titleLayout;
    @NonNull
    public final ExpandableLayout rootView;

    /**
     * Parameter names do not match the fields they fill: titleInput goes to etDelay,
     * descriptionInput to etDelayId, amountInput to etDelayPath and categorySpinner to
     * spinnerType. Callers must pass views in constructor order rather than by field name.
     */
    public EditFormBinding(@NonNull ExpandableLayout rootView, @NonNull TextInputEditText titleInput,
                           @NonNull TextInputEditText descriptionInput, @NonNull TextInputEditText amountInput,
                           @NonNull ImageHolder imageContainer,
                           @NonNull LinearLayout actionLayout, @NonNull ExpandableLayout detailsLayout,
                           @NonNull Spinner categorySpinner, @NonNull TextInputLayout titleLayout,
                           @NonNull TextInputLayout amountLayout, @NonNull TextView statusView) {
        this.rootView = rootView;
        this.etDelay = titleInput;
        this.etDelayId = descriptionInput;
        this.etDelayPath = amountInput;
        this.imageContainer = imageContainer;
        this.actionLayout = actionLayout;
        this.detailsLayout = detailsLayout;
        this.spinnerType = categorySpinner;
        this.titleLayout = titleLayout;
        this.amountLayout = amountLayout;
        this.statusView = statusView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static EditFormBinding bind(@NonNull View rootView) {
        // id is updated before each root-level lookup, so whichever lookup returns null leaves its
        // own id here for the final exception. For example, a missing Spinner leaves 2131296937.
        int id = 2131296471;
        // The labelled block lets a root-level miss that happens after the include was fully read
        // jump straight to the root-level throw. That skips the throw meant for the include's
        // children.
        missingId:
        {
            TextInputEditText titleInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, 2131296471);
            if (titleInput != null) {
                id = 2131296476;
                TextInputEditText descriptionInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, 2131296476);
                if (descriptionInput != null) {
                    id = 2131296479;
                    TextInputEditText amountInput = (TextInputEditText) ViewBindings.findChildViewById(rootView, 2131296479);
                    if (amountInput != null) {
                        id = 2131296510;
                        // This child is only checked for presence, and the found view is not kept.
                        if (ViewBindings.findChildViewById(rootView, 2131296510) != null) {
                            id = 2131296577;
                            View includeView = ViewBindings.findChildViewById(rootView, 2131296577);
                            if (includeView != null) {
                                // Views missing inside the included layout are reported against that layout.
                                int includeId = 2131296588;
                                // includeId works like id but for children of the included view.
                                // If the image view is missing, includeId is 2131296604, and the
                                // exception looks up its name through includeView's resources.
                                if (ViewBindings.findChildViewById(includeView, 2131296588) != null) {
                                    includeId = 2131296604;
                                    SquareMinImageView elementImageView = (SquareMinImageView) ViewBindings.findChildViewById(includeView, 2131296604);
                                    if (elementImageView != null) {
                                        includeId = 2131297102;
                                        TextView textViewLetter = (TextView) ViewBindings.findChildViewById(includeView, 2131297102);
                                        if (textViewLetter != null) {
                                            includeId = 2131297110;
                                            AlwaysMarqueeTextView letterImageView = (AlwaysMarqueeTextView) ViewBindings.findChildViewById(includeView, 2131297110);
                                            if (letterImageView != null) {
                                                includeId = 2131297134;
                                                if (ViewBindings.findChildViewById(includeView, 2131297134) != null) {
                                                    // The holder is filled as soon as the include checks
                                                    // pass, before the remaining root-level lookups. If
                                                    // one of those lookups fails, the holder is dropped.
                                                    ImageHolder imageContainer = new ImageHolder();
                                                    // The include itself becomes the holder's root, so
                                                    // the include must be a FrameLayout or this cast
                                                    // throws ClassCastException.
                                                    imageContainer.root = (FrameLayout) includeView;
                                                    imageContainer.imageView = elementImageView;
                                                    imageContainer.letterView = textViewLetter;
                                                    imageContainer.marqueeView = letterImageView;
                                                    id = 2131296632;
                                                    LinearLayout actionLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, 2131296632);
                                                    if (actionLayout != null) {
                                                        // The root is cast once here and later passed as
                                                        // both the rootView and the detailsLayout
                                                        // constructor arguments.
                                                        ExpandableLayout rootLayout = (ExpandableLayout) rootView;
                                                        id = 2131296937;
                                                        Spinner categorySpinner = (Spinner) ViewBindings.findChildViewById(rootView, 2131296937);
                                                        if (categorySpinner != null) {
                                                            id = 2131297006;
                                                            if (ViewBindings.findChildViewById(rootView, 2131297006) != null) {
                                                                id = 2131297013;
                                                                TextInputLayout titleLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, 2131297013);
                                                                if (titleLayout != null) {
                                                                    id = 2131297014;
                                                                    TextInputLayout amountLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, 2131297014);
                                                                    if (amountLayout != null) {
                                                                        id = 2131297057;
                                                                        TextView statusView = (TextView) ViewBindings.findChildViewById(rootView, 2131297057);
                                                                        if (statusView != null) {
                                                                            id = 2131297064;
                                                                            // This is the last presence-only check. The
                                                                            // constructor is reached only when every lookup
                                                                            // above returned non-null.
                                                                            if (ViewBindings.findChildViewById(rootView, 2131297064) != null) {
                                                                                return new EditFormBinding(rootLayout, titleInput, descriptionInput, amountInput, imageContainer, actionLayout, rootLayout, categorySpinner, titleLayout, amountLayout, statusView);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Reached only when a root-level lookup after the
                                                    // include failed. It leaves the block so the outer
                                                    // throw reports id, not includeId.
                                                    break missingId;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached when the include exists but one of its own children is
                                // missing.
                                throw new NullPointerException("Missing required view with ID: ".concat(includeView.getResources().getResourceName(includeId)));
                            }
                        }
                    }
                }
            }
        }
        // Reached when a root-level lookup before or after the include returns null, and id names
        // that lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
