/*
 * Marks a record for removal by its id; equality and hashing use only that id.
 */
package changes

class DeletionChange(val recordId: String): Change {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// Requires the exact same runtime class.
		if (javaClass != other?.javaClass) return false
		other as DeletionChange
		if (recordId != other.recordId) return false
		return true
	}

	override fun hashCode(): Int = recordId.hashCode()

	override fun toString(): String = "DeletionChange(recordId='$recordId')"
}
