package app.overlay

import android.view.MotionEvent
import android.view.View

/**
 * Handlers for the events of the floating button. OverlayService.registerCallbacks fills them and
 * the service calls them as the button is created, shown, touched, dragged, hidden and removed.
 */
class OverlayCallback {
    /** (created, message, view) once the window was added or failed to be added. */
    var createResult: Function3<Boolean, String, View, Any?>? = null
    var show: Function1<View, Any?>? = null
    var hide: Function1<View, Any?>? = null
    var dismiss: Function0<Any?>? = null
    var touchEvent: Function2<View, MotionEvent, Any?>? = null
    var drag: Function2<View, MotionEvent, Any?>? = null
    var dragEnd: Function1<View, Any?>? = null
}
