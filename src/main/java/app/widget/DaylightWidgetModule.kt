/*
 * Registers an Expo module named DaylightWidget. Its async update function passes the JavaScript
 * JSON string to WidgetUpdater.saveState along with the React context.
 */
package app.widget

import android.content.Context
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

/**
 * Expo module through which the JS side updates the Daylight widget.
 */
class DaylightWidgetModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("DaylightWidget")

        AsyncFunction("update") { json: String ->
            WidgetUpdater.INSTANCE.saveState(requireContext(), json)
        }
    }

    /**
     * Throws instead of returning null when the React context is gone, so the update call fails.
     */
    private fun requireContext(): Context =
        appContext.reactContext ?: throw Exceptions.ReactContextLost()
}
