/*
 * Wraps a record as a change; two such changes are equal when their records are, and they hash
 * alike.
 */
package changes

import records.Record

class UpsertionChange(val record: Record): Change {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false
		other as UpsertionChange
		if (record != other.record) return false
		return true
	}

	override fun hashCode(): Int = record.hashCode()
}
