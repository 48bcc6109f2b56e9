/*
 * Holds Android version checks. The init block runs once, on first access, and on API 30 and above
 * queries the SDK extension version for several platform levels without keeping the results.
 * isAtLeastTiramisu also accepts preview builds of API 33.
 */
package app.compat

import android.os.Build
import java.util.Locale
import android.os.ext.SdkExtensions as SdkExtensionsCompat

object AndroidVersions {
  // Reads the SDK extension levels once, on first use
  init {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      SdkExtensionsCompat.getExtensionVersion(Build.VERSION_CODES.R)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      SdkExtensionsCompat.getExtensionVersion(Build.VERSION_CODES.S)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      SdkExtensionsCompat.getExtensionVersion(Build.VERSION_CODES.TIRAMISU)
    }
    if (Build.VERSION.SDK_INT >= 30) {
      SdkExtensionsCompat.getExtensionVersion(1000000)
    }
  }

  /**
   * Returns true on API 33 and above. Otherwise it is true only on an API 32 (S_V2) pre-release
   * build whose codename, uppercased, sorts at or above "TIRAMISU". For example, codename
   * "Tiramisu" passes and "REL" fails.
   */
  fun isAtLeastTiramisu(): Boolean {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      true
    } else Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2
      && Build.VERSION.CODENAME != "REL"
      && Build.VERSION.CODENAME.uppercase(Locale.ROOT) >= "Tiramisu".uppercase(Locale.ROOT)
  }
}
