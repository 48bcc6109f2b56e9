package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuIntView;
import com.renravik.quickpay.view.SimpleMenuToggleView;

/**
 * Views of R.layout.custom_collect, the collection editor's extra: the grid of items with its sort
 * button, the linked group, columns, background alpha, text shown and background blur.
 */
public final class CollectStyleBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvSort;
    @NonNull
    public final LinearLayout llConnect;
    @NonNull
    public final TextView tvConnect;
    @NonNull
    public final RecyclerView rvList;
    @NonNull
    public final SeekBar sbSpan;
    @NonNull
    public final TextView tvSpan;
    @NonNull
    public final SeekBar sbAlpha;
    @NonNull
    public final TextView tvAlpha;
    @NonNull
    public final SimpleMenuIntView menuMainText;
    @NonNull
    public final SimpleMenuToggleView toggleBlur;

    public CollectStyleBinding(@NonNull LinearLayout rootView, @NonNull TextView tvSort, @NonNull LinearLayout llConnect,
                               @NonNull TextView tvConnect, @NonNull RecyclerView rvList, @NonNull SeekBar sbSpan,
                               @NonNull TextView tvSpan, @NonNull SeekBar sbAlpha, @NonNull TextView tvAlpha,
                               @NonNull SimpleMenuIntView menuMainText, @NonNull SimpleMenuToggleView toggleBlur) {
        this.rootView = rootView;
        this.tvSort = tvSort;
        this.llConnect = llConnect;
        this.tvConnect = tvConnect;
        this.rvList = rvList;
        this.sbSpan = sbSpan;
        this.tvSpan = tvSpan;
        this.sbAlpha = sbAlpha;
        this.tvAlpha = tvAlpha;
        this.menuMainText = menuMainText;
        this.toggleBlur = toggleBlur;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectStyleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        View root = inflater.inflate(R.layout.custom_collect, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollectStyleBinding bind(@NonNull View rootView) {
        int id = R.id.tv_sort;
        missing:
        {
            TextView tvSort = ViewBindings.findChildViewById(rootView, id);
            if (tvSort == null) break missing;
            id = R.id.ll_connect;
            LinearLayout llConnect = ViewBindings.findChildViewById(rootView, id);
            if (llConnect == null) break missing;
            id = R.id.tv_connect;
            TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
            if (tvConnect == null) break missing;
            id = R.id.rv_list;
            RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
            if (rvList == null) break missing;
            id = R.id.sb_span;
            SeekBar sbSpan = ViewBindings.findChildViewById(rootView, id);
            if (sbSpan == null) break missing;
            id = R.id.tv_span;
            TextView tvSpan = ViewBindings.findChildViewById(rootView, id);
            if (tvSpan == null) break missing;
            id = R.id.sb_alpha;
            SeekBar sbAlpha = ViewBindings.findChildViewById(rootView, id);
            if (sbAlpha == null) break missing;
            id = R.id.tv_alpha;
            TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
            if (tvAlpha == null) break missing;
            id = R.id.menu_main_text;
            SimpleMenuIntView menuMainText = ViewBindings.findChildViewById(rootView, id);
            if (menuMainText == null) break missing;
            id = R.id.toggle_blur;
            SimpleMenuToggleView toggleBlur = ViewBindings.findChildViewById(rootView, id);
            if (toggleBlur == null) break missing;
            return new CollectStyleBinding((LinearLayout) rootView, tvSort, llConnect, tvConnect, rvList, sbSpan,
                    tvSpan, sbAlpha, tvAlpha, menuMainText, toggleBlur);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
