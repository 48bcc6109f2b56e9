package worker

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** A handler of [looper] that also runs Executor tasks on that looper. */
class LooperExecutor(looper: Looper) : Handler(looper), Executor {
    override fun execute(command: Runnable) {
        post(command)
    }
}
