// Stand-in for ru.rhanza.constraintexpandablelayout.ExpandableLayout (rhanza's
// ConstraintExpandableLayout, served by JitPack only). Written from this app's calls: a
// ConstraintLayout that shows its first child always and the others only when expanded, and
// reports state changes to one listener.
package ru.rhanza.constraintexpandablelayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

open class ExpandableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    enum class State { Collapsed, Collapsing, Expanded, Expanding, Statical }

    private var listener: ((State, State) -> Unit)? = null

    var state: State = State.Expanded
        private set

    fun setOnStateChangeListener(listener: ((oldState: State, newState: State) -> Unit)?) {
        this.listener = listener
    }

    fun expand() = moveTo(State.Expanded)

    fun collapse() = moveTo(State.Collapsed)

    fun toggle() = if (state == State.Expanded) collapse() else expand()

    private fun moveTo(newState: State) {
        val old = state
        if (old == newState) return
        state = newState
        for (i in 1 until childCount) {
            getChildAt(i).visibility = if (newState == State.Expanded) View.VISIBLE else View.GONE
        }
        listener?.invoke(old, newState)
    }
}
