/*
 * Holds a menu row's title plus an optional id, icon resource and target class. Fields that the
 * shorter constructors leave out stay 0 or null, and an iconRes of 0 makes IconTextAdapter hide
 * the icon.
 */
package app.adapters;

public final class MenuEntry {
    public final String title;
    public Class targetClass;
    public int itemId;
    public int iconRes;

    public MenuEntry(String title) {
        this.title = title;
    }

    public MenuEntry(int itemId, String title) {
        this.itemId = itemId;
        this.title = title;
    }

    public MenuEntry(int itemId, String title, int iconRes, Class targetClass) {
        this.itemId = itemId;
        this.title = title;
        this.iconRes = iconRes;
        this.targetClass = targetClass;
    }
}
