/*
 * Binds a view tree rooted at a ViewGroup. bind checks each required child in a fixed order. It
 * keeps a FrameLayout, four SeekBars, two SimpleMenuToggleViews, six TextViews and one plain View,
 * and only checks four further ids for presence. On the first miss it throws a
 * NullPointerException naming that child's resource. The constructor then fetches three more views
 * through findViewById, which bind does not check. getRoot returns the ViewGroup root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renravik.quickpay.R;
import com.renravik.quickpay.view.SimpleMenuToggleView;

import binding.BindingBase;

public final class QuickSettingsBinding implements BindingBase {
    // The widget editors name these views by role: brightnessSeek (item opacity), volumeSeek
    // (bottom padding), contrastSeek (top padding), saturationSeek (corner radius), the labels
    // titleView / hintView / summaryView, subtitleView (background colour), valueView (background
    // image), autoRotateToggle (minimum height), floatingToggle (image background).
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final SeekBar brightnessSeek;
    @NonNull
    public final SeekBar volumeSeek;
    @NonNull
    public final SeekBar contrastSeek;
    @NonNull
    public final SeekBar saturationSeek;
    @NonNull
    public final SimpleMenuToggleView autoRotateToggle;
    @NonNull
    public final SimpleMenuToggleView floatingToggle;
    @NonNull
    public final View dividerView;
    @NonNull
    public final TextView footerView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView valueView;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView hintView;
    @NonNull
    public final TextView summaryView;
    @NonNull
    public final ViewGroup rootView;

    public final View headerView;
    public final View tvIconStyle;
    public final View iconStyleGroup;

    /**
     * Parameter names do not match the fields: contrastSeek fills brightnessSeek, saturationSeek
     * fills volumeSeek, thirdSeek fills contrastSeek and fourthSeek fills saturationSeek. The two
     * toggles fill autoRotateToggle and floatingToggle. secondText to sixthText fill subtitleView,
     * valueView, titleView, hintView and summaryView, in that order.
     */
    public QuickSettingsBinding(@NonNull ViewGroup rootView, @NonNull FrameLayout contentFrame,
                                @NonNull SeekBar contrastSeek, @NonNull SeekBar saturationSeek,
                                @NonNull SeekBar thirdSeek, @NonNull SeekBar fourthSeek,
                                @NonNull SimpleMenuToggleView firstToggle, @NonNull SimpleMenuToggleView secondToggle,
                                @NonNull TextView footerView, @NonNull TextView secondText,
                                @NonNull TextView thirdText, @NonNull TextView fourthText,
                                @NonNull TextView fifthText, @NonNull TextView sixthText,
                                @NonNull View dividerView) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.brightnessSeek = contrastSeek;
        this.volumeSeek = saturationSeek;
        this.contrastSeek = thirdSeek;
        this.saturationSeek = fourthSeek;
        this.autoRotateToggle = firstToggle;
        this.floatingToggle = secondToggle;
        this.footerView = footerView;
        this.subtitleView = secondText;
        this.valueView = thirdText;
        this.titleView = fourthText;
        this.hintView = fifthText;
        this.summaryView = sixthText;
        this.dividerView = dividerView;
        // findViewById also matches rootView itself, and a null result is stored as is.
        this.headerView = rootView.findViewById(R.id.row_alpha);
        this.tvIconStyle = rootView.findViewById(R.id.tv_icon_style);
        this.iconStyleGroup = rootView.findViewById(R.id.icon_style_group);
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    /**
     * For callers holding the root as a View (an activity binding's root); it must be a ViewGroup.
     */
    @NonNull
    public static QuickSettingsBinding bind(@NonNull View rootView) {
        // The cast makes the compiler pick the ViewGroup overload rather than this method again. A
        // root of another type throws ClassCastException here, before any lookup runs.
        return bind((ViewGroup) rootView);
    }

    @NonNull
    public static QuickSettingsBinding bind(@NonNull ViewGroup rootView) {
        // id holds the lookup in progress, so the throw names the first missing child. For
        // example, if all four SeekBars exist but the first toggle is missing, id is 2131296910.
        int id = 2131296402;
        // Presence-only check; the found view is not kept.
        if (ViewBindings.findChildViewById(rootView, 2131296402) != null) {
            id = 2131296780;
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, 2131296780);
            if (contentFrame != null) {
                id = 2131296876;
                // Local names differ from the fields the views end up in; the constructor decides
                // which field each view fills.
                SeekBar contrastSeek = (SeekBar) ViewBindings.findChildViewById(rootView, 2131296876);
                if (contrastSeek != null) {
                    id = 2131296883;
                    SeekBar saturationSeek = (SeekBar) ViewBindings.findChildViewById(rootView, 2131296883);
                    if (saturationSeek != null) {
                        id = 2131296886;
                        SeekBar thirdSeek = (SeekBar) ViewBindings.findChildViewById(rootView, 2131296886);
                        if (thirdSeek != null) {
                            id = 2131296888;
                            SeekBar fourthSeek = (SeekBar) ViewBindings.findChildViewById(rootView, 2131296888);
                            if (fourthSeek != null) {
                                id = 2131296910;
                                // A view that has this id but another type makes the cast throw
                                // ClassCastException, not the NullPointerException used for
                                // missing views.
                                SimpleMenuToggleView firstToggle = (SimpleMenuToggleView) ViewBindings.findChildViewById(rootView, 2131296910);
                                if (firstToggle != null) {
                                    id = 2131296915;
                                    SimpleMenuToggleView secondToggle = (SimpleMenuToggleView) ViewBindings.findChildViewById(rootView, 2131296915);
                                    if (secondToggle != null) {
                                        id = 2131297047;
                                        // footerView is the only TextView whose local name matches
                                        // its field.
                                        TextView footerView = (TextView) ViewBindings.findChildViewById(rootView, 2131297047);
                                        if (footerView != null) {
                                            id = 2131297051;
                                            TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, 2131297051);
                                            if (secondText != null) {
                                                id = 2131297052;
                                                TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, 2131297052);
                                                if (thirdText != null) {
                                                    id = 2131297083;
                                                    TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, 2131297083);
                                                    if (fourthText != null) {
                                                        id = 2131297086;
                                                        TextView fifthText = (TextView) ViewBindings.findChildViewById(rootView, 2131297086);
                                                        if (fifthText != null) {
                                                            id = 2131297094;
                                                            TextView sixthText = (TextView) ViewBindings.findChildViewById(rootView, 2131297094);
                                                            if (sixthText != null) {
                                                                id = 2131297136;
                                                                // Kept as a plain View, so any view type with this
                                                                // id is accepted.
                                                                View dividerView = ViewBindings.findChildViewById(rootView, 2131297136);
                                                                if (dividerView != null) {
                                                                    id = 2131297137;
                                                                    // These last three ids are only checked for presence
                                                                    // and then dropped.
                                                                    if (ViewBindings.findChildViewById(rootView, 2131297137) != null) {
                                                                        id = 2131297138;
                                                                        if (ViewBindings.findChildViewById(rootView, 2131297138) != null) {
                                                                            id = 2131297139;
                                                                            if (ViewBindings.findChildViewById(rootView, 2131297139) != null) {
                                                                                // Reached only when every lookup returned non-null.
                                                                                // rootView keeps its ViewGroup type and needs no
                                                                                // cast.
                                                                                return new QuickSettingsBinding(rootView, contentFrame, contrastSeek,
                                                                                        saturationSeek, thirdSeek, fourthSeek, firstToggle, secondToggle,
                                                                                        footerView, secondText, thirdText, fourthText, fifthText,
                                                                                        sixthText, dividerView);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Also reached through the View overload, after its cast has succeeded.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
