/*
 * Backs PlatformRandom with ThreadLocalRandom.current(), fetched on every call, so each thread
 * draws from its own generator.
 */
package app.util2

import random.PlatformRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : PlatformRandom() {
    override fun javaRandom(): Random = ThreadLocalRandom.current()
    override fun nextInt(from: Int, until: Int) = ThreadLocalRandom.current().nextInt(from, until)
}
