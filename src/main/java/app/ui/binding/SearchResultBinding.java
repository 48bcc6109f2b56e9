/*
 * Inflates a search-result layout with no parent and binds the search box, a loading overlay,
 * clear and back buttons, a result list and three TextViews into public final fields. Lookups form
 * a nested chain in a fixed order, each guarded by the previous null check. id is updated before
 * each lookup, so the final throw names the first missing view. A state bar must also exist for
 * inflate to succeed, though it is not stored.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingBase;
import com.renravik.quickpay.view.StateBarView;

public final class SearchResultBinding implements BindingBase {
    public final ConstraintLayout rootView;
    public final EditText etSearch;
    public final LoadingBinding overlay;
    public final ImageView clearButton;
    public final ImageView backButton;
    public final RecyclerView resultList;
    public final TextView headerText;
    public final TextView countText;
    public final TextView hintText;

    /**
     * The nine parameters include three consecutive TextViews and two ImageViews, and the compiler
     * does not catch a swap among same-typed arguments. The order in inflate's constructor call
     * must match this signature.
     */
    public SearchResultBinding(ConstraintLayout rootView, EditText searchInput, LoadingBinding overlay,
            ImageView clearButton, ImageView backButton, RecyclerView resultList, TextView headerText,
            TextView countText, TextView hintText) {
        this.rootView = rootView;
        this.etSearch = searchInput;
        this.overlay = overlay;
        this.clearButton = clearButton;
        this.backButton = backButton;
        this.resultList = resultList;
        this.headerText = headerText;
        this.countText = countText;
        this.hintText = hintText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SearchResultBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned root is detached and gets no
        // parent-derived layout parameters. The caller is responsible for attaching it.
        View root = inflater.inflate(2131492906, null, false);
        int id = 2131296480;
        EditText searchInput = (EditText) ViewBindings.findChildViewById(root, 2131296480);
        if (searchInput != null) {
            id = 2131296509;
            View bottomSheetChild = ViewBindings.findChildViewById(root, 2131296509);
            if (bottomSheetChild != null) {
                // The bottom sheet view is cast to FrameLayout and wrapped in a LoadingBinding right
                // away. A view of another type throws ClassCastException here.
                FrameLayout overlayLayout = (FrameLayout) bottomSheetChild;
                LoadingBinding overlay = new LoadingBinding(overlayLayout, overlayLayout);
                id = 2131296606;
                ImageView clearButton = (ImageView) ViewBindings.findChildViewById(root, 2131296606);
                if (clearButton != null) {
                    id = 2131296608;
                    ImageView backButton = (ImageView) ViewBindings.findChildViewById(root, 2131296608);
                    if (backButton != null) {
                        id = 2131296791;
                        RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(root, 2131296791);
                        if (resultList != null) {
                            id = 2131297022;
                            StateBarView stateBarView = (StateBarView) ViewBindings.findChildViewById(root, 2131297022);
                            if (stateBarView != null) {
                                // The three text views are looked up in the order header, count,
                                // hint. If the header and count are found but the hint is missing,
                                // id is 2131297110 when the throw runs.
                                id = 2131297093;
                                TextView headerText = (TextView) ViewBindings.findChildViewById(root, 2131297093);
                                if (headerText != null) {
                                    id = 2131297109;
                                    TextView countText = (TextView) ViewBindings.findChildViewById(root, 2131297109);
                                    if (countText != null) {
                                        id = 2131297110;
                                        TextView hintText = (TextView) ViewBindings.findChildViewById(root, 2131297110);
                                        if (hintText != null) {
                                            // root must be a ConstraintLayout. The cast runs only
                                            // after all children are found, so a wrong root type
                                            // shows up as ClassCastException, not as the
                                            // missing-view message.
                                            return new SearchResultBinding((ConstraintLayout) root, searchInput, overlay,
                                                    clearButton, backButton, resultList, headerText, countText, hintText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the integer ID into its resource name, and concat appends it to
        // the fixed prefix to form the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
