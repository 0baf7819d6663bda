package platform

import kotlin.random.Random

/** A kotlin Random drawing every number from the java.util.Random that [newRandom] gives at that moment. */
abstract class PlatformRandom : Random() {
    abstract fun newRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int = newRandom().nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
