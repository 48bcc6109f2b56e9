package app.admin

import android.content.ComponentName
import com.rosan.dhizuku.api.Dhizuku

/**
 * Device-policy calls run through Dhizuku (AppUtils.replaceDevicePolicyService), so the admin they
 * name is the component of the Dhizuku app that owns the device.
 */
object DeviceAdmin {
    @JvmStatic
    val component: ComponentName
        get() = Dhizuku.getOwnerComponent()
}
