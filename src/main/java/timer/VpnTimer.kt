package timer

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import kotlin.math.min

/** Countdown in the manner of android.os.CountDownTimer, with its state open to callers. Ticks every second on the main looper. */
abstract class VpnTimer {
    /** Millis counted down by [start] (the future of the countdown, not the tick). */
    @JvmField var interval = 0L
    /** Deadline on SystemClock.elapsedRealtime(). */
    @JvmField var nextTime = 0L
    @JvmField var stopped = true
    @JvmField var timeLeft = 0L
    @JvmField var totalTime = 0L

    /** Message what=1 is a tick. */
    @JvmField val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what != 1 || stopped) return
            timeLeft = nextTime - SystemClock.elapsedRealtime()
            if (timeLeft <= 0) {
                timeLeft = 0
                onFinish()
            } else {
                onTick(timeLeft)
                sendMessageDelayed(obtainMessage(1), min(1000L, timeLeft))
            }
        }
    }

    /** Called each second with the millis left. */
    abstract fun onTick(secsLeft: Long)
    abstract fun onFinish()

    fun start(millis: Long) {
        handler.removeMessages(1)
        interval = millis
        totalTime = millis
        nextTime = SystemClock.elapsedRealtime() + millis
        stopped = false
        handler.sendMessage(handler.obtainMessage(1))
    }

    fun cancel() {
        stopped = true
        handler.removeMessages(1)
    }
}
