/*
 * Where Settings.create hands each new instance; the store returns the instance to use.
 */
package app.config

interface SettingsStore {
  fun create(settings: Settings): Settings
}
