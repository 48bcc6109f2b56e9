package preference;

/**
 * A preference-like row (SimpleMenuView, SimpleMenuIntView, SimpleMenuToggleView) whose value is
 * reported through PreferenceChangeListener.
 */
public interface Preference2 {
}
