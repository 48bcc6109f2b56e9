package app.pop;

import app.adapters.MenuEntry;

/**
 * Receives the entry picked in a menu popup (AutoArrowMenuPop, ImageMenuPop).
 */
public interface PopItemClickListener {
    void onPopItemClick(int pos, MenuEntry item);
}
