/*
 * Holds twelve untyped slots for four corner treatments, four corner sizes and four edges, plus a
 * shapeKind. The view constructor fills the slots with a RelativeLayout, ten ImageViews and a
 * LinearLayout, and getRoot reads the RelativeLayout back. The no-arg constructor fills them with
 * rounded treatments, zero absolute sizes and PoolFactory(0) edges, which toShapeAppearanceModel
 * copies into a model. Both uses share the same slots, so getRoot and toShapeAppearanceModel
 * depend on which constructor built the instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.pool.AbsoluteCornerSize;
import app.pool.CornerSize;
import app.pool.CutCornerTreatment;
import app.pool.PoolFactory;
import app.pool.RoundedCornerTreatment;
import app.pool.ShapeAppearanceModel;
import binding.BindingBase;
import shape.CornerTreatment;

public final class ShapeStateHolder implements BindingBase {
    /**
     * Set only by the constructors: the view constructor takes it from its last argument, and the
     * other two set 2.
     */
    public final int shapeKind;
    public Object topLeftCorner;
    public Object topRightCorner;
    public Object bottomRightCorner;
    public Object bottomLeftCorner;
    public Object topLeftSize;
    public Object topRightSize;
    public Object bottomRightSize;
    public Object bottomLeftSize;
    public Object topEdge;
    public Object rightEdge;
    public Object bottomEdge;
    public Object leftEdge;

    public ShapeStateHolder(@NonNull RelativeLayout relativeLayout,
                            @NonNull ImageView imageView, @NonNull ImageView imageView2,
                            @NonNull ImageView imageView3, @NonNull ImageView imageView4,
                            @NonNull ImageView imageView5,
                            @NonNull ImageView imageView6, @NonNull ImageView imageView7,
                            @NonNull ImageView imageView8,
                            @NonNull ImageView imageView9, @NonNull ImageView imageView10,
                            @NonNull LinearLayout linearLayout, int shapeKind) {
        this.shapeKind = shapeKind;
        this.topLeftCorner = relativeLayout;
        this.topRightCorner = imageView;
        this.bottomRightCorner = imageView2;
        this.bottomLeftCorner = imageView3;
        this.topLeftSize = imageView4;
        this.topRightSize = imageView5;
        this.bottomRightSize = imageView6;
        this.bottomLeftSize = imageView7;
        this.topEdge = imageView8;
        this.rightEdge = imageView9;
        this.bottomEdge = imageView10;
        this.leftEdge = linearLayout;
    }

    /**
     * Sets shapeKind to 2 and leaves every slot null; the boolean argument is not read.
     */
    public ShapeStateHolder(boolean isKotlin) {
        this.shapeKind = 2;
    }

    public ShapeStateHolder() {
        // Delegates so that shapeKind is 2, then overwrites the null slots with shape defaults.
        this(true);

        topLeftCorner = new RoundedCornerTreatment();
        topRightCorner = new RoundedCornerTreatment();
        bottomRightCorner = new RoundedCornerTreatment();
        bottomLeftCorner = new RoundedCornerTreatment();
        topLeftSize = new AbsoluteCornerSize(0.0f);
        topRightSize = new AbsoluteCornerSize(0.0f);
        bottomRightSize = new AbsoluteCornerSize(0.0f);
        bottomLeftSize = new AbsoluteCornerSize(0.0f);
        topEdge = new PoolFactory(0);
        rightEdge = new PoolFactory(0);
        bottomEdge = new PoolFactory(0);
        leftEdge = new PoolFactory(0);
    }

    // Only the treatment's class is touched; nothing is read from it.
    public static void checkCornerType(CornerTreatment corner) {
        if (corner instanceof RoundedCornerTreatment) {
            ((RoundedCornerTreatment) corner).getClass();
            return;
        }
        if (corner instanceof CutCornerTreatment) {
            ((CutCornerTreatment) corner).getClass();
        }
    }

    public ShapeAppearanceModel toShapeAppearanceModel() {
        // Each slot is cast to its shape type, so on an instance from the view constructor the
        // first cast throws ClassCastException. A null slot is copied as null.
        ShapeAppearanceModel model = new ShapeAppearanceModel(0);
        model.topLeftCorner = (CornerTreatment) topLeftCorner;
        model.topRightCorner = (CornerTreatment) topRightCorner;
        model.bottomRightCorner = (CornerTreatment) bottomRightCorner;
        model.bottomLeftCorner = (CornerTreatment) bottomLeftCorner;
        model.topLeftCornerSize = (CornerSize) topLeftSize;
        model.topRightCornerSize = (CornerSize) topRightSize;
        model.bottomRightCornerSize = (CornerSize) bottomRightSize;
        model.bottomLeftCornerSize = (CornerSize) bottomLeftSize;
        model.topEdge = (PoolFactory) topEdge;
        model.rightEdge = (PoolFactory) rightEdge;
        model.bottomEdge = (PoolFactory) bottomEdge;
        model.leftEdge = (PoolFactory) leftEdge;
        return model;
    }

    public void setCornerSize(float size) {
        // Only the four sizes change; treatments and edges keep their objects. For example,
        // setCornerSize(8f) gives every corner an AbsoluteCornerSize of 8f, and the next
        // toShapeAppearanceModel call carries those sizes.
        topLeftSize = new AbsoluteCornerSize(size);
        topRightSize = new AbsoluteCornerSize(size);
        bottomRightSize = new AbsoluteCornerSize(size);
        bottomLeftSize = new AbsoluteCornerSize(size);
    }

    @Override
    public View getRoot() {
        // Every shapeKind takes the same path and casts topLeftCorner to RelativeLayout. That
        // works for the view constructor. A no-arg instance holds a RoundedCornerTreatment there,
        // so the cast throws ClassCastException.
        switch (shapeKind) {
            case 0:
                return (RelativeLayout) topLeftCorner;
            default:
                return (RelativeLayout) topLeftCorner;
        }
    }
}
