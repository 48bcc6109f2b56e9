package app.listener;

/**
 * Implemented by screens that host AlwaysMarqueeTextView rows and decide whether their marquee
 * keeps scrolling.
 */
public interface ItemClickListener {
    boolean marqueeEnable();
}
