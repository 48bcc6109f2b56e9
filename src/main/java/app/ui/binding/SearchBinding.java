/*
 * Inflates a layout and binds it. inflate reads the required children in a fixed order, wraps a
 * FrameLayout include in a LoadingBinding, and only checks two ids for presence. On the first miss
 * it throws a NullPointerException naming that child's resource. The binding exposes an EditText,
 * two ImageViews, a RecyclerView and two TextViews, and getRoot returns the ConstraintLayout root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingBase;

public final class SearchBinding implements BindingBase {
    @NonNull
    public final ImageView clearButton;
    @NonNull
    public final TextView headerView;
    @NonNull
    public final TextView countView;
    @NonNull
    public final LoadingBinding emptyHolder;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final ImageView searchButton;
    @NonNull
    public final RecyclerView resultsList;
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Parameter names do not match the fields: emptyTextView fills headerView, headerTextView
     * fills countView, and listScanContainer becomes emptyHolder.
     */
    public SearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText searchEditText,
                         @NonNull LoadingBinding listScanContainer,
                         @NonNull ImageView clearSearchImageView, @NonNull ImageView searchImageView,
                         @NonNull RecyclerView searchResultsRecyclerView,
                         @NonNull TextView emptyTextView, @NonNull TextView headerTextView) {
        this.rootView = rootView;
        this.etSearch = searchEditText;
        this.emptyHolder = listScanContainer;
        this.clearButton = clearSearchImageView;
        this.searchButton = searchImageView;
        this.resultsList = searchResultsRecyclerView;
        this.headerView = emptyTextView;
        this.countView = headerTextView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root comes back standalone.
        View root = inflater.inflate(2131492893, null, false);
        // id tracks the lookup in progress. For example, if the EditText and include were found
        // but the clear ImageView is missing, id is 2131296606 when the throw runs.
        int id = 2131296480;
        EditText searchEditText = (EditText) ViewBindings.findChildViewById(root, 2131296480);
        if (searchEditText != null) {
            id = 2131296509;
            View include_scan_import = ViewBindings.findChildViewById(root, 2131296509);
            if (include_scan_import != null) {
                FrameLayout scan_import = (FrameLayout) include_scan_import;
                // The same FrameLayout is passed as both of the first two LoadingBinding arguments.
                // A non-FrameLayout include fails the cast above.
                LoadingBinding listScanContainer = new LoadingBinding(scan_import, scan_import);
                // The LoadingBinding exists from here on and is dropped if any later lookup fails.
                id = 2131296606;
                ImageView clearSearchImageView = (ImageView) ViewBindings.findChildViewById(root, 2131296606);
                if (clearSearchImageView != null) {
                    id = 2131296608;
                    ImageView searchImageView = (ImageView) ViewBindings.findChildViewById(root, 2131296608);
                    if (searchImageView != null) {
                        id = 2131296791;
                        RecyclerView searchResultsRecyclerView = (RecyclerView) ViewBindings.findChildViewById(root, 2131296791);
                        if (searchResultsRecyclerView != null) {
                            id = 2131296802;
                            // This id and the next are only checked for presence; neither view is
                            // kept.
                            if (ViewBindings.findChildViewById(root, 2131296802) != null) {
                                id = 2131297022;
                                if (ViewBindings.findChildViewById(root, 2131297022) != null) {
                                    id = 2131297066;
                                    TextView emptyTextView = (TextView) ViewBindings.findChildViewById(root, 2131297066);
                                    if (emptyTextView != null) {
                                        id = 2131297110;
                                        TextView headerTextView = (TextView) ViewBindings.findChildViewById(root, 2131297110);
                                        if (headerTextView != null) {
                                            // The root is cast to ConstraintLayout only here, once
                                            // all lookups have succeeded.
                                            return new SearchBinding((ConstraintLayout) root, searchEditText, listScanContainer, clearSearchImageView, searchImageView, searchResultsRecyclerView, emptyTextView, headerTextView);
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
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the same ConstraintLayout that inflate cast and stored.
        return rootView;
    }
}
