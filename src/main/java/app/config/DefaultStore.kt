/*
 * The store set at start: it keeps nothing and returns each new instance as it is.
 */
package app.config

object DefaultStore : SettingsStore {
  override fun create(settings: Settings): Settings = settings
}
