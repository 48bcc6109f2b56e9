package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import node.DocumentNode;
import app.handler.ViewFinder2;
import binding.BindingBase;

public final class SearchBinding implements BindingBase {
    @NonNull
    public final ImageView clearSearchImageView;
    @NonNull
    public final TextView emptyTextView;
    @NonNull
    public final TextView headerTextView;
    @NonNull
    public final DocumentNode listScanContainer;
    @NonNull
    public final EditText searchEditText;
    @NonNull
    public final ImageView searchImageView;
    @NonNull
    public final RecyclerView searchResultsRecyclerView;
    @NonNull
    public final ConstraintLayout rootView;

    public SearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText searchEditText,
                         @NonNull DocumentNode listScanContainer,
                         @NonNull ImageView clearSearchImageView, @NonNull ImageView searchImageView,
                         @NonNull RecyclerView searchResultsRecyclerView,
                         @NonNull TextView emptyTextView, @NonNull TextView headerTextView) {
        this.rootView = rootView;
        this.searchEditText = searchEditText;
        this.listScanContainer = listScanContainer;
        this.clearSearchImageView = clearSearchImageView;
        this.searchImageView = searchImageView;
        this.searchResultsRecyclerView = searchResultsRecyclerView;
        this.emptyTextView = emptyTextView;
        this.headerTextView = headerTextView;
    }

    @NonNull
    public static SearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the XML root's layout_ attributes are not
        // turned into layout params.
        View root = inflater.inflate(2131492893, null, false);
        int id = 2131296480;
        EditText searchEditText = (EditText) ViewFinder2.findView(root, 2131296480);
        if (searchEditText != null) {
            id = 2131296509;
            View include_scan_import = ViewFinder2.findView(root, 2131296509);
            if (include_scan_import != null) {
                FrameLayout scan_import = (FrameLayout) include_scan_import;
                // The same FrameLayout is passed as both of the first two DocumentNode arguments.
                // A non-FrameLayout include fails the cast above.
                DocumentNode listScanContainer = new DocumentNode(scan_import, scan_import, 6, false);
                id = 2131296606;
                ImageView clearSearchImageView = (ImageView) ViewFinder2.findView(root, 2131296606);
                if (clearSearchImageView != null) {
                    id = 2131296608;
                    ImageView searchImageView = (ImageView) ViewFinder2.findView(root, 2131296608);
                    if (searchImageView != null) {
                        id = 2131296791;
                        RecyclerView searchResultsRecyclerView = (RecyclerView) ViewFinder2.findView(root, 2131296791);
                        if (searchResultsRecyclerView != null) {
                            id = 2131296802;
                            // This and the next ID are required but not stored.
                            if (ViewFinder2.findView(root, 2131296802) != null) {
                                id = 2131297022;
                                if (ViewFinder2.findView(root, 2131297022) != null) {
                                    id = 2131297066;
                                    TextView emptyTextView = (TextView) ViewFinder2.findView(root, 2131297066);
                                    if (emptyTextView != null) {
                                        id = 2131297110;
                                        TextView headerTextView = (TextView) ViewFinder2.findView(root, 2131297110);
                                        if (headerTextView != null) {
                                            // Arguments go by position. The two ImageView and the
                                            // two TextView arguments can be swapped without a
                                            // compile error.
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
        // Reached only when a lookup returned null. The inflated view is then discarded.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
