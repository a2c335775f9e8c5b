/*
 * A change to the stored records.
 */
package changes

interface Change
