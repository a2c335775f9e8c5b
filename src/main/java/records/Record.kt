/*
 * A stored record; changes compare records by equality.
 */
package records

interface Record
