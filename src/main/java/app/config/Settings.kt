/*
 * Instances come only from create, which hands an anonymous subclass to the current store; each
 * takes a VersionCounter value.
 */
package app.config

import app.util.VersionCounter

abstract class Settings {
  private val version = VersionCounter.next()


  companion object {
    var store: SettingsStore = DefaultStore
      // The store can be replaced only from inside Settings, so create always goes through
      // whichever store is set there.
      private set

    fun create(): Settings {
      return store.create(object : Settings() {})
    }
  }

}
