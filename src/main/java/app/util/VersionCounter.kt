/*
 * Hands out increasing version numbers, one per call, safe across threads.
 */
package app.util

import java.util.concurrent.atomic.AtomicLong

object VersionCounter {
  private val last = AtomicLong()

  fun next(): Long = last.incrementAndGet()
}
