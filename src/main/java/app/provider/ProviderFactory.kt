/*
 * Declares a ProviderClient implementation that holds no state and has an empty companion.
 */
package app.provider

import app.client.ProviderClient

class ProviderFactory : ProviderClient {
    companion object
}
