/*
 * Marks a class that clients of a provider are built from.
 */
package app.client

interface ProviderClient
