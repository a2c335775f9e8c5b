/*
 * Exposes two JavaScript async functions, both run on the IO dispatcher. writeZip gets its
 * destination from openOutputStream, which handles content URIs and plain paths. It writes the
 * JSON as a deflated entry, then each readable photo as an uncompressed entry under photos/.
 * rename uses DocumentsContract for content URIs and reads the result back through
 * queryDisplayName; for plain paths it renames the file within its parent directory. Both
 * functions reach the system through the context getter, which throws when no React context is
 * attached.
 */
package daylight.backup

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.zip.CRC32
import java.util.zip.Deflater
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Backup writer for plain file paths and content URIs:
 *  - writeZip(targetUri, jsonText, photoUris): streams daylight.json + the
 *    photos/ entries into the target URI.
 *  - rename(targetUri, displayName): renames the target and returns the
 *    resulting display name.
 */
class DaylightBackupModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("DaylightBackup")

    AsyncFunction("writeZip") { targetUri: String, jsonText: String, photoUris: List<String> ->
      withContext(Dispatchers.IO) {
        openOutputStream(targetUri).use { out ->
          val zip = ZipOutputStream(out)
          zip.setLevel(Deflater.DEFAULT_COMPRESSION)

          zip.putNextEntry(ZipEntry("daylight.json"))
          zip.write(jsonText.toByteArray(Charsets.UTF_8))
          zip.closeEntry()

          for (photoUri in photoUris) {
            val file = File(Uri.parse(photoUri).path ?: photoUri)
            // Missing photos are skipped
            val bytes = try {
              file.readBytes()
            } catch (_: FileNotFoundException) {
              continue
            }
            val crc = CRC32()
            crc.update(bytes)
            // Photos are stored without compression
            val entry = ZipEntry("photos/${file.name}").apply {
              method = ZipEntry.STORED
              size = bytes.size.toLong()
              compressedSize = bytes.size.toLong()
              this.crc = crc.value
            }
            zip.putNextEntry(entry)
            zip.write(bytes)
            zip.closeEntry()
          }
          // finish writes the central directory. The enclosing use then closes the buffered
          // stream, which pushes out any bytes still buffered.
          zip.finish()
          zip.flush()
        }
      }
    }

    AsyncFunction("rename") { targetUri: String, displayName: String ->
      withContext(Dispatchers.IO) {
        val uri = Uri.parse(targetUri)
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
          // A null result keeps the original URI. The name the provider actually assigned is read
          // back, and the requested name is returned only if that lookup yields nothing.
          val renamed = DocumentsContract.renameDocument(
            context.contentResolver, uri, displayName
          ) ?: uri
          queryDisplayName(renamed) ?: displayName
        } else {
          val src = File(uri.path ?: targetUri)
          val dst = File(src.parentFile, displayName)
          // An existing destination is refused rather than overwritten, and a false result from
          // renameTo also throws.
          if (dst.exists() || !src.renameTo(dst)) {
            throw IllegalStateException("Cannot rename $targetUri")
          }
          dst.name
        }
      }
    }
  }

  private val context: Context
    get() = appContext.reactContext ?: throw Exceptions.ReactContextLost()

  private fun openOutputStream(target: String): OutputStream {
    val uri = Uri.parse(target)
    val raw = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
      // Mode "wt" opens for writing and truncates, so no bytes of an older, longer document stay
      // behind the new archive; a null stream from the resolver becomes an exception.
      context.contentResolver.openOutputStream(uri, "wt")
        ?: throw IllegalStateException("Cannot open $target")
    } else {
      FileOutputStream(File(uri.path ?: target))
    }
    // The 65,536-byte buffer batches the many small writes that ZipOutputStream makes.
    return raw.buffered(65_536)
  }

  private fun queryDisplayName(uri: Uri): String? {
    // Only the first column of the first row is read; a null cursor or an empty result returns
    // null.
    context.contentResolver.query(
      uri,
      arrayOf(OpenableColumns.DISPLAY_NAME),
      null,
      null,
      null
    )?.use { cursor ->
      return if (cursor.moveToFirst()) cursor.getString(0) else null
    }
    return null
  }
}
