/*
 * Tests two modules through an AppContext: the widget module's update without a React context, and
 * the backup module's writeZip and rename. Plain paths live in a temporary folder, while content
 * URIs go to the Documents provider under the authority "docs", which keeps its documents as files
 * in the app's files folder. The entries helper reads a written zip back into names and bytes.
 */
package daylight.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import app.widget.DaylightWidgetModule;
import expo.modules.kotlin.AppContext;
import expo.modules.kotlin.exception.Exceptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    /**
     * A document provider that gives a renamed document a name of its own choosing and opens
     * documents as files in the app's files folder, in the mode asked for.
     */
    public static class Documents extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The "1-" prefix makes the provider's name differ from the one asked for, so the
            // rename test can tell that the module reports the provider's name.
            String name = "1-" + extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            Bundle out = new Bundle();
            out.putParcelable(DocumentsContract.EXTRA_URI, Uri.parse("content://docs/document/" + name));
            // Only renameDocument gets an answer; any other method gets null.
            return method.equals("android:renameDocument") ? out : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The row holds one value, the document's last path segment, so it fits only a
            // one-column projection.
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
            // The mode is passed through, so whether the file is truncated on write depends on the
            // mode the module asks for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private final Application context = RuntimeEnvironment.getApplication();
    private final AppContext js = new AppContext(context);

    @Before
    public void registerModule() {
        js.register(new DaylightBackupModule());
    }

    /**
     * Reads entries in stream order, taking each entry's bytes right after getNextEntry while the
     * stream sits on that entry; a repeated name keeps the last.
     */
    private static Map<String, ZipEntry> entries(InputStream in, Map<String, byte[]> contents) throws IOException {
        Map<String, ZipEntry> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                entries.put(e.getName(), e);
                contents.put(e.getName(), zip.readAllBytes());
            }
        }
        return entries;
    }

    @Test
    public void widgetUpdateFailsWithoutReactContext() {
        AppContext detached = new AppContext(null);
        detached.register(new DaylightWidgetModule());
        // Built without a React context, the widget update must fail with ReactContextLost.
        assertThrows(Exceptions.ReactContextLost.class, () -> detached.call("DaylightWidget", "update", "{}"));
    }

    @Test
    public void writeZipDeflatesJsonStoresPhotosAndSkipsMissingOnes() throws IOException {
        File photo = folder.newFile("a.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        File target = new File(folder.getRoot(), "backup.zip");

        // One photo is given as a file URI and the other as a plain path to a file that does not
        // exist.
        js.call("DaylightBackup", "writeZip", target.getPath(), "{\"entries\":[]}",
                List.of("file://" + photo.getPath(), new File(folder.getRoot(), "gone.jpg").getPath()));

        Map<String, byte[]> contents = new HashMap<>();
        Map<String, ZipEntry> entries = entries(new FileInputStream(target), contents);
        // The missing photo is skipped without failing the call, and the found one goes under
        // photos/ by its file name.
        assertEquals(Set.of("daylight.json", "photos/a.jpg"), entries.keySet());
        assertEquals(ZipEntry.DEFLATED, entries.get("daylight.json").getMethod());
        // The JSON is deflated, while photos are stored uncompressed.
        assertEquals(ZipEntry.STORED, entries.get("photos/a.jpg").getMethod());
        assertEquals("{\"entries\":[]}", new String(contents.get("daylight.json"), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, contents.get("photos/a.jpg"));
    }

    @Test
    public void writeZipReplacesALargerContentDocument() throws IOException {
        Robolectric.setupContentProvider(Documents.class, "docs");
        File document = new File(context.getFilesDir(), "backup.zip");
        // The old document is 100,000 zero bytes, far larger than the new zip.
        Files.write(document.toPath(), new byte[100_000]);

        js.call("DaylightBackup", "writeZip", "content://docs/document/backup.zip", "{}", List.of());

        // Old bytes left after the new archive would keep ZipFile from finding its directory,
        // which it looks for from the end of the file, so this read checks that the document was
        // cut to the new zip.
        try (ZipFile zip = new ZipFile(document)) {
            assertEquals(1, zip.size());
            assertEquals("{}", new String(zip.getInputStream(zip.getEntry("daylight.json")).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void renamePlainFileRefusesAnExistingName() throws IOException {
        File file = folder.newFile("old.zip");
        folder.newFile("taken.zip");

        // Renaming a plain file returns the new name and moves the file.
        assertEquals("new.zip", js.call("DaylightBackup", "rename", file.getPath(), "new.zip"));
        File renamed = new File(folder.getRoot(), "new.zip");
        assertTrue(renamed.exists());
        assertFalse(file.exists());

        // The target name already exists, so the rename throws IllegalStateException and leaves
        // the file where it was.
        assertThrows(IllegalStateException.class, () -> js.call("DaylightBackup", "rename", renamed.getPath(), "taken.zip"));
        assertTrue(renamed.exists());
    }

    @Test
    public void renameContentDocumentReturnsTheProvidersName() {
        Robolectric.setupContentProvider(Documents.class, "docs");
        // The name returned comes from the URI the provider answers with, "1-new.zip", not from
        // the name asked for.
        assertEquals("1-new.zip", js.call("DaylightBackup", "rename", "content://docs/document/old.zip", "new.zip"));
    }
}
