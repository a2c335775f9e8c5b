/*
 * Stand-in for the expo module definition DSL: Name and AsyncFunction with one, two or three
 * parameters, whose bodies may suspend. Each body is kept as a function of the JS argument list.
 */
package expo.modules.kotlin.modules

typealias AsyncBody = suspend (List<Any?>) -> Any?

class ModuleDefinitionData(val name: String, val functions: Map<String, AsyncBody>)

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = HashMap<String, AsyncBody>()

  fun Name(name: String) {
    this.name = name
  }

  fun <P0, R> AsyncFunction(name: String, body: suspend (P0) -> R) {
    functions[name] = { body(it[0] as P0) }
  }

  fun <P0, P1, R> AsyncFunction(name: String, body: suspend (P0, P1) -> R) {
    functions[name] = { body(it[0] as P0, it[1] as P1) }
  }

  fun <P0, P1, P2, R> AsyncFunction(name: String, body: suspend (P0, P1, P2) -> R) {
    functions[name] = { body(it[0] as P0, it[1] as P1, it[2] as P2) }
  }

  fun build() = ModuleDefinitionData(name, functions)
}

@Suppress("FunctionName")
fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
