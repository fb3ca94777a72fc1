/*
 * Gives the RandomSource base a new DefaultRandom each time it creates one.
 */
package app.random

import app.platform.RandomSource
import app.platformrandom.DefaultRandom
import kotlin.random.Random

open class RandomProvider: RandomSource() {
    override fun createRandom(): Random = DefaultRandom()
}
