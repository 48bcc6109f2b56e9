/*
 * Serves several uses, chosen by kind. Kind 1 holds a byte grid indexed [row][column] and can
 * print it as 0 and 1 cells. Kind 2 wraps a raw byte array, and kind 3 wraps a View that is
 * resized and padded when window insets arrive. The no-argument form holds a table of 256
 * BitMatrix slots. What width and height mean depends on the kind, and each accessor casts data to
 * the type that only one kind stores.
 */
package http2;

import android.view.View;

import insets.InsetsListener;
import insets.WindowInsetsData;

public final class BitMatrix implements InsetsListener {
    public final int kind;
    public final Object data;
    public final int height;
    public final int width;

    /**
     * The cell accessors require a kind-1 instance. x is the column and y the row, so x must be
     * below width and y below height.
     */
    public byte getCell(int x, int y) {
        return ((byte[][]) this.data)[y][x];
    }

    public void setCell(int x, int y, byte value) {
        ((byte[][]) this.data)[y][x] = value;
    }

    public void setCellInt(int x, int y, int value) {
        ((byte[][]) this.data)[y][x] = (byte) value;
    }

    public void setCellBoolean(int x, int y, boolean value) {
        ((byte[][]) this.data)[y][x] = (byte) (value ? 1 : 0);
    }

    @Override // insets.InsetsListener
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
        // For kind 3, width holds a base height and height holds a base top padding, and both are
        // grown by the top inset for type mask 7. For example, width 56, height 8 and an inset of
        // 24 give a view 80 tall with a top padding of 32.
        int inset = insets.impl.getInsets(7).top;
        View target = (View) this.data;
        int baseHeight = this.width;
        // A negative base height leaves the layout height alone. Reassigning the params makes the
        // view lay itself out again.
        if (baseHeight >= 0) {
            target.getLayoutParams().height = baseHeight + inset;
            target.setLayoutParams(target.getLayoutParams());
        }
        target.setPadding(target.getPaddingLeft(), this.height + inset, target.getPaddingRight(), target.getPaddingBottom());
        return insets;
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.kind) {
            case 1:
                int cols = this.width;
                int rows = this.height;
                StringBuilder sb = new StringBuilder((cols * 2 * rows) + 2);
                for (int row = 0; row < rows; row++) {
                    for (int col = 0; col < cols; col++) {
                        byte cell = ((byte[][]) this.data)[row][col];
                        // Each cell prints as two characters: 0 and 1 as digits and any other
                        // value as blanks. Each row ends with a newline.
                        if (cell == 0) {
                            sb.append(" 0");
                        } else if (cell != 1) {
                            sb.append("  ");
                        } else {
                            sb.append(" 1");
                        }
                    }
                    sb.append('\n');
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public BitMatrix(int width, int height, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.data = new byte[height][width];
                this.width = width;
                this.height = height;
                break;
            default:
                this.data = null;
                this.width = width;
                // Only the low three bits of height are kept, and 0 is mapped to 8, so the result
                // lands in 1 to 8. For example, 20 gives 4 and 16 gives 8.
                int remainder = height & 7;
                this.height = remainder == 0 ? 8 : remainder;
                break;
        }
    }

    public BitMatrix() {
        this.kind = 0;
        this.width = 0;
        this.height = 0;
        this.data = new BitMatrix[256];
    }

    public BitMatrix(byte[] bytes, int width, int height) {
        this.kind = 2;
        this.data = bytes;
        this.width = width;
        this.height = height;
    }

    public BitMatrix(View view, int width, int height) {
        this.kind = 3;
        this.width = width;
        this.data = view;
        this.height = height;
    }
}
