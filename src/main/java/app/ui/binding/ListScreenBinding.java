/*
 * Inflates a layout and binds it. inflate builds the layout with no parent, then checks its
 * required children in a fixed order. It wraps a FrameLayout include in a LoadingBinding and the
 * toolbar child in a TitleBarBinding. On success every kept view goes into a final field. On the
 * first miss it throws a NullPointerException naming that child's resource. getRoot returns the
 * ConstraintLayout root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingBase;

public final class ListScreenBinding implements BindingBase {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LoadingBinding itemsHolder;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TitleBarBinding toolbarHolder;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView footerView;

    /**
     * Parameter order differs from the field names: titleTextView fills titleView,
     * subtitleTextView2 fills emptyView, subtitleTextView3 fills subtitleView and
     * subtitleTextView4 fills footerView. rootView is the seventh argument.
     */
    public ListScreenBinding(@NonNull LoadingBinding itemsScanContainer,
                             @NonNull TextView titleTextView, @NonNull TextView subtitleTextView2,
                             @NonNull TextView subtitleTextView3, @NonNull TextView subtitleTextView4,
                             @NonNull TitleBarBinding toolbarContainer,
                             @NonNull ConstraintLayout rootView, @NonNull RecyclerView itemsRecyclerView) {
        this.rootView = rootView;
        this.itemsHolder = itemsScanContainer;
        this.recyclerView = itemsRecyclerView;
        this.toolbarHolder = toolbarContainer;
        this.titleView = titleTextView;
        this.emptyView = subtitleTextView2;
        this.subtitleView = subtitleTextView3;
        this.footerView = subtitleTextView4;
    }

    @NonNull
    public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the inflated root comes back unattached, and
        // layout parameters it declares for a parent are not applied.
        View rootView = inflater.inflate(2131492892, null, false);
        // id tracks the lookup in progress so the final throw names the first missing child. For
        // example, if the RecyclerView is absent, id is 2131296791 when the throw runs.
        int id = 2131296509;
        View include_scan_import = ViewBindings.findChildViewById(rootView, 2131296509);
        if (include_scan_import != null) {
            // The include must be a FrameLayout. The same FrameLayout is passed as both of the
            // first two LoadingBinding arguments.
            FrameLayout itemsScanContainer = (FrameLayout) include_scan_import;
            // Built before the remaining checks, so it exists even when a later lookup fails and
            // the method throws.
            LoadingBinding itemsScanContainerBinding = new LoadingBinding(itemsScanContainer, itemsScanContainer);
            id = 2131296511;
            // Presence-only check; the view is not kept.
            if (ViewBindings.findChildViewById(rootView, 2131296511) != null) {
                id = 2131296791;
                RecyclerView itemsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, 2131296791);
                if (itemsRecyclerView != null) {
                    id = 2131296802;
                    View toolbar__container2 = ViewBindings.findChildViewById(rootView, 2131296802);
                    if (toolbar__container2 != null) {
                        // Wrapped before the later lookups, so TitleBarBinding.a runs even if a later
                        // required view is missing.
                        TitleBarBinding toolbarContainer = TitleBarBinding.bind(toolbar__container2);
                        id = 2131297022;
                        // Presence-only check, made after the toolbar was already wrapped.
                        if (ViewBindings.findChildViewById(rootView, 2131297022) != null) {
                            id = 2131297066;
                            TextView titleTextView = (TextView) ViewBindings.findChildViewById(rootView, 2131297066);
                            if (titleTextView != null) {
                                id = 2131297087;
                                TextView subtitleTextView2 = (TextView) ViewBindings.findChildViewById(rootView, 2131297087);
                                if (subtitleTextView2 != null) {
                                    id = 2131297099;
                                    TextView subtitleTextView3 = (TextView) ViewBindings.findChildViewById(rootView, 2131297099);
                                    if (subtitleTextView3 != null) {
                                        id = 2131297109;
                                        TextView subtitleTextView4 = (TextView) ViewBindings.findChildViewById(rootView, 2131297109);
                                        if (subtitleTextView4 != null) {
                                            // The root is cast to ConstraintLayout only here,
                                            // after every lookup succeeded.
                                            return new ListScreenBinding(itemsScanContainerBinding, titleTextView,
                                                    subtitleTextView2, subtitleTextView3, subtitleTextView4,
                                                    toolbarContainer, (ConstraintLayout) rootView, itemsRecyclerView
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name is looked up through the inflated root's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
