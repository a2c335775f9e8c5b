/*
 * Holds an Android context and a provider package name as a ProviderClient implementation.
 */
package app.provider

import android.content.Context
import app.client.ProviderClient

class ProviderConfig(
    val context: Context,
    val providerPackageName: String
) : ProviderClient {
    companion object
}
