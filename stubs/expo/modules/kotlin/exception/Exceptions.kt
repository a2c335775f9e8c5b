/*
 * Stand-in for the expo exceptions that the modules throw.
 */
package expo.modules.kotlin.exception

class Exceptions {
  class ReactContextLost : IllegalStateException("The React context is lost")
}
