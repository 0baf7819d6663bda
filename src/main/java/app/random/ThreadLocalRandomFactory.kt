/*
 * Hands the platform the calling thread's ThreadLocalRandom whenever it asks for a Random.
 */
package app.random

import platform.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomFactory : PlatformRandom() {
    override fun newRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
