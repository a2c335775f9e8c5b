/*
 * Stand-in for the expo module host, which no package registry serves. It holds the React
 * context that modules reach through appContext.reactContext, registers modules under the Name
 * their definition gives, and runs a registered AsyncFunction by module and function name with
 * the arguments the JS side would pass, waiting for its result.
 */
package expo.modules.kotlin

import android.content.Context
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionData
import kotlinx.coroutines.runBlocking

class AppContext(val reactContext: Context?) {
  private val modules = HashMap<String, ModuleDefinitionData>()

  fun register(module: Module) {
    module.appContext = this
    val definition = module.definition()
    modules[definition.name] = definition
  }

  /** Calls module.function(args) as the JS side does; its exception is the call's failure. */
  fun call(module: String, function: String, vararg args: Any?): Any? {
    val body = modules[module]?.functions?.get(function)
      ?: throw IllegalArgumentException("No function $module.$function")
    return runBlocking { body(args.toList()) }
  }
}
