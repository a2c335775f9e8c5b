/*
 * Stand-in for the expo module base class: a module gives its definition and reaches the host
 * through appContext, set when the host registers it.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext

  abstract fun definition(): ModuleDefinitionData
}
