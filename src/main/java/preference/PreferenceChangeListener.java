package preference;

/**
 * Told when the user picks a new value in a Preference2 row. The value is a String, Integer or
 * Boolean depending on the row.
 */
public interface PreferenceChangeListener {
    boolean onPreferenceChange(Preference2 preference, Object newValue);
}
