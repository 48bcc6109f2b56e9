package worker

import android.os.Looper
import app.handler.ViewFinder2

/**
 * A thread with its own looper. Once the looper is ready it publishes its handler as
 * ViewFinder2.handler and wakes whoever waits on ViewFinder2's class object.
 */
class ThreadRunner(name: String) : Thread(name) {
    override fun run() {
        Looper.prepare()
        synchronized(ViewFinder2::class.java) {
            ViewFinder2.handler = LooperExecutor(Looper.myLooper()!!)
            (ViewFinder2::class.java as java.lang.Object).notifyAll()
        }
        Looper.loop()
    }
}
