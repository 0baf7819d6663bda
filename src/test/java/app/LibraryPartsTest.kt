/*
 * Checks several library pieces under Robolectric, one test per area. The areas are a bounded task
 * queue, zig-zag and flag decoding, a view-model factory, log line formatting, keyframe and
 * trim-path animation, modal message binding, and a runnable that routes work to different kinds
 * of target. Each test builds its own objects and judges them only by their public results.
 */
package app

import android.graphics.Path
import android.graphics.PathMeasure
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModel
import app.components.LazyCollection
import app.components.OptionalComponentProvider
import app.concurrent.DelegatingFuture
import app.config.BooleanFlag
import app.config.FlagFactory
import app.config.ReadOnlyList
import app.config.ZigZag
import app.core.Initializer
import app.core.InitializerFactory
import app.core.MutableExtras
import app.core.ShapeKeyframes
import app.dispatch.DispatchRunnable
import app.events.EventMessage
import app.events.EventReceiver
import app.inject.DeferredValue
import app.inject.ValueProvider
import app.logging.DefaultLogFormatter
import app.messaging.ResultProducer
import app.scheduler.LocalTaskQueue
import app.scheduler.RunnableTask
import app.scheduler.TaskContexts
import app.work.SerialTaskRunner
import animation.DynamicKeyframeAnimation
import animation.StaticKeyframeAnimation
import clock.Clock
import com.google.android.gms.tasks.TaskCompletionSource
import config.LayoutSize
import content.TrimPathContent
import display.DismissListener
import inappmessaging.modal.ModalView
import keyframe.Keyframe
import model.MessageAction
import model.ModalMessage
import model.TextData
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.util.TimeZone
import java.util.concurrent.Callable

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryPartsTest {
    /**
     * offer answers null when it keeps a task and hands the task back when it refuses it. A steal
     * with (1, false) finds nothing, while (129, true) removes the blocking task b, so poll then
     * yields only a. After that, the emptied queue accepts 127 offers and returns the next task
     * unstored.
     */
    @Test fun queueOffersPollsSteals() {
        val q = LocalTaskQueue()
        val a = RunnableTask({}, 0, TaskContexts.NON_BLOCKING)
        val b = RunnableTask({}, 0, TaskContexts.BLOCKING)
        assertNull(q.offer(a)); assertNull(q.offer(b))
        assertNull(q.tryStealAt(1, false)); assertSame(b, q.tryStealAt(129, true))
        assertSame(a, q.poll()); assertNull(q.poll())
        repeat(127) { assertNull(q.offer(a)) }
        assertSame(b, q.offer(b))
    }

    @Test fun configParts() {
        // Even inputs decode to non-negatives and odd inputs to negatives. For example, 3 gives (3
        // ushr 1) xor -1 = -2, and -2, read as the unsigned 0xFFFFFFFE, gives Int.MAX_VALUE.
        assertEquals(listOf(0, -1, 1, -2, Int.MAX_VALUE), listOf(0, 1, 2, 3, -2).map(ZigZag::decodeInt))
        assertEquals(Long.MIN_VALUE, ZigZag.decodeLong(-1L))
        val flag = BooleanFlag(FlagFactory("p."), "f", false)
        // Words and a real Boolean both parse, and an unknown word yields null rather than the
        // flag's default.
        assertEquals(listOf(true, false, true, null), listOf("Yes", "off", true, "maybe").map(flag::parseValue))
        // The sublist holds b, c and d, and its indices, including those of nested sublists, count
        // from its own start, so index 3 is out of range.
        val sub = ReadOnlyList("a", "b", "c", "d").subList(1, 4)
        assertEquals(listOf("b", "c"), listOf(sub[0], sub.subList(1, 2)[0]))
        assertThrows(IndexOutOfBoundsException::class.java) { sub[3] }
    }

    class Vm(val extras: MutableExtras) : ViewModel()
    class Other : ViewModel()

    @Test fun initializerFactoryBuildsMatchingViewModel() {
        val f = InitializerFactory(Initializer(Vm::class.java) { Vm(it as MutableExtras) })
        val extras = MutableExtras().apply { asMap["k"] = 1 }
        /**
         * The extras reach the initializer unchanged, and a class with no initializer is refused.
         */
        assertSame(extras, f.create(Vm::class.java, extras).extras)
        assertThrows(IllegalArgumentException::class.java) { f.create(Other::class.java, extras) }
    }

    @Test fun logFormatterLine() {
        val lf = DefaultLogFormatter().apply {
            clock = object : Clock() { override fun currentTimeMillis() = 0L }
            // A clock fixed at 0 and a UTC zone make the epoch print as 01-01 00:00:00.000 on any
            // machine.
            timestampFormat.dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        }
        assertEquals("01-01 00:00:00.000 D/Net(${Thread.currentThread().id}) : hi\n", lf.format(Log.DEBUG, "Net", "hi"))
    }

    @Test fun keyframesChooseAnimationAndTrim() {
        val still = ShapeKeyframes(arrayListOf(Keyframe(1)))
        // A one-value keyframe makes the set static; a two-value keyframe makes it dynamic.
        assertTrue(still.isStatic() && still.getInitialKeyframe() is StaticKeyframeAnimation)
        val moving = ShapeKeyframes(arrayListOf(Keyframe(1, 2)))
        assertTrue(!moving.isStatic() && moving.getInitialKeyframe() is DynamicKeyframeAnimation)
        val path = Path().apply { moveTo(0f, 0f); lineTo(100f, 0f) }
        // Trimming the 100-unit line from 25 to 75 leaves 50 units. NATIVE graphics mode lets
        // PathMeasure compute real lengths.
        ShapeKeyframes(arrayListOf(TrimPathContent({ 25f }, { 75f }, { 0f }))).fillPath(path)
        assertEquals(50f, PathMeasure(path, false).length, 0.5f)
    }

    @Test fun modalBindsMessage() {
        val action = MessageAction(MessageAction.Button(TextData("Go", "#ffffff"), "#0000ff"))
        val msg = ModalMessage(null, TextData("Title", "#ff0000"), TextData("Body", "#000000"), action, "#ffffff")
        val v = ModalView(LayoutSize(100, 200), LayoutInflater.from(RuntimeEnvironment.getApplication()), msg)
        var clicked = false
        v.renderModal(hashMapOf(action to View.OnClickListener { clicked = true }), DismissListener { })
        assertEquals(listOf("Title", "Body", "Go"), listOf(v.messageTitle.text, v.messageBody.text, v.button.text).map { it.toString() })
        // The message's image is null, so the image view stays GONE.
        assertEquals(View.GONE, v.imageView.visibility)
        v.button.performClick()
        assertTrue(clicked)
        val plain = ModalView(LayoutSize(100, 200), LayoutInflater.from(RuntimeEnvironment.getApplication()),
            ModalMessage(null, null, TextData("Body", null), MessageAction(MessageAction.Button(TextData("Go", null), null)), null))
        // With no title, null colours and no listeners, the body and the button still render.
        plain.renderModal(hashMapOf<Any, Any>(), DismissListener { })
        assertEquals("Body" to "Go", plain.messageBody.text.toString() to plain.button.text.toString())
    }

    @Test fun dispatchKindsCallTheirTargets() {
        val log = ArrayList<Any?>()
        val queued = ArrayDeque<Runnable>()
        val runner = SerialTaskRunner { queued.add(it) }
        repeat(3) { i -> runner.execute { log += "t$i" } }
        queued.removeFirst().run()
        // The log order puts c between t0 and t1, and two queued runnables remain to finish t1 and
        // t2 in order.
        DispatchRunnable({ log += "c" }, runner, 0).run()
        assertEquals(2, queued.size)
        while (queued.isNotEmpty()) queued.removeFirst().run()
        DispatchRunnable(mapOf(EventReceiver { log += "ev" } to 0).entries.first(), 9, EventMessage()).run()
        val ocp = OptionalComponentProvider().apply { pendingHandler = DeferredValue.ReadyHandler { log += it.get() } }
        DispatchRunnable(ocp, 7, ValueProvider { "d" }).run()
        // The provider takes one value through its pending handler; a second delivery throws.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(ocp, 7, ValueProvider { "e" }).run() }
        val lazy = LazyCollection()
        DispatchRunnable(lazy, 8, ValueProvider { "f" }).run()
        // The LazyCollection stores the provider instead of reading it, so f never appears in the
        // log.
        assertEquals(1, lazy.pendingProviders.size)
        val fut = DelegatingFuture()
        DispatchRunnable(Callable { "g" }, 11, DelegatingFuture.FutureSink(fut)).run()
        val tcs = TaskCompletionSource<Any?>()
        DispatchRunnable(ResultProducer { "h" }, 18, tcs).run()
        log += fut.get(); log += tcs.task.result
        assertEquals("t0 c t1 t2 ev d g h", log.joinToString(" "))
    }
}
