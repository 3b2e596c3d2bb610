/*
 * Robolectric tests drive MainActivity only through its buttons and then check the status label,
 * the text box, the clipboard and a Downloads file. A pick is simulated in three steps: a provider
 * answers the display-name query, the shadow content resolver supplies the file bytes, and a
 * result is sent back to the picker intent the activity started. Encoding finishes off the main
 * thread, so encode() polls the status while draining the main looper. The encoded text is checked
 * by decoding the Base64, gunzipping it and reading the tar header fields at their fixed offsets.
 */
package com.galvator

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.util.Base64
import java.util.zip.GZIPInputStream
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Answers the picker's display-name query with the uri's last segment. */
    class NamedFiles : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?,
                           args: Array<String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Implements(ClipboardManager::class)
    class FailingClipboard {
        @Implementation
        fun setPrimaryClip(clip: ClipData) {
            throw IllegalStateException("clipboard refused")
        }
    }

    private lateinit var activity: MainActivity
    /**
     * This is a getter that re-reads the label on each access, so the polling loop in encode()
     * sees status updates posted after the click.
     */
    private val status get() = view<TextView>(R.id.statusLabel).text.toString()
    private val textInput get() = view<EditText>(R.id.textInput)

    @Before
    fun launch() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!

    private fun click(id: Int) {
        view<Button>(id).performClick()
    }

    /** Picks a file as the system picker would hand it back; with no data it cannot be read. */
    private fun pick(name: String, data: ByteArray?) {
        // The provider is registered before the click so the authority resolves when the activity
        // looks up the picked file's name.
        Robolectric.setupContentProvider(NamedFiles::class.java, "com.galvator.test")
        val uri = Uri.parse("content://com.galvator.test/$name")
        // With null data no stream is registered, so the activity's open of this uri cannot
        // succeed; a test may still register its own supplier for the uri before encoding.
        if (data != null) shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(data) }
        click(R.id.btnSelectFile)
        // Takes the intent the button click started and answers it with RESULT_OK and the uri, as
        // the document picker would.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun encode() {
        click(R.id.btnEncode)
        // Sleeps and idles the main looper until the status leaves the in-progress text. It gives
        // up after 20 seconds, so a hang shows up as a failed assertion rather than a stuck run.
        val deadline = System.currentTimeMillis() + 20000
        while (status == "正在编码..." && System.currentTimeMillis() < deadline) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun clipboardText() =
        activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun launchBindsLayoutAndRequestsStoragePermissions() {
        assertEquals("选择文件", view<Button>(R.id.btnSelectFile).text.toString())
        assertEquals("编码", view<Button>(R.id.btnEncode).text.toString())
        assertEquals("复制", view<Button>(R.id.btnCopy).text.toString())
        assertEquals("就绪", status)
        // The comparison is on a list, so both the set of permissions and their order must match.
        assertEquals(
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList()
        )
    }

    @Test
    fun selectFileOpensDocumentPickerAndNamesThePick() {
        click(R.id.btnSelectFile)
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("*/*", picker.type)

        pick("notes.txt", "hi".toByteArray())
        assertEquals("已选择: notes.txt", status)
    }

    @Test
    fun encodeWritesGzippedOneFileTarAsBase64() {
        val data = "hello, tar\n".toByteArray()
        pick("hello.txt", data)
        encode()
        assertTrue(status, status.startsWith("编码成功!"))

        val text = textInput.text.toString()
        assertFalse(text.contains('\n'))
        val gzip = Base64.getDecoder().decode(text)
        // Bytes 4 to 7 of a gzip header hold the modification time, which the test expects to be
        // zero.
        assertEquals(listOf<Byte>(0, 0, 0, 0), gzip.slice(4..7))
        val tar = GZIPInputStream(ByteArrayInputStream(gzip)).readBytes()
        // One 512-byte header plus the 11-byte payload padded to a 512-byte block gives 1024, so
        // no trailing zero blocks are expected.
        assertEquals(1024, tar.size)
        assertEquals("hello.txt", String(tar, 0, 100).trimEnd('\u0000'))
        // The size field starts at offset 124 and holds octal digits; "00000000013" parses to 11,
        // the length of "hello, tar\n".
        assertEquals(data.size, String(tar, 124, 11).toInt(8))
        // A tar reader sums the header with the checksum field taken as eight spaces.
        val sum = tar.take(512).mapIndexed { i, b -> if (i in 148..155) 32 else b.toInt() and 0xFF }.sum()
        // The checksum is stored as six octal digits starting at offset 148.
        assertEquals(sum, String(tar, 148, 6).toInt(8))
        assertEquals(data.toList(), tar.slice(512 until 512 + data.size))
    }

    @Test
    fun encodeErrorCases() {
        // Nothing picked: an error, and the text box is left alone.
        encode()
        assertEquals("请先选择文件", status)
        assertEquals("", textInput.text.toString())

        // A pick that cannot be read reports the failure and frees the button.
        pick("gone.bin", null)
        encode()
        assertTrue(status, status.startsWith("编码失败"))
        assertTrue(view<Button>(R.id.btnEncode).isEnabled)

        // A file too big for the heap fails the encode as well, instead of crashing the app.
        pick("huge.bin", null)
        // The supplier is registered after the pick; it is only consulted when encode opens the
        // stream. The OutOfMemoryError it throws is an Error, not an Exception, and the test
        // expects the activity to still report a failure.
        shadowOf(activity.contentResolver).registerInputStreamSupplier(Uri.parse("content://com.galvator.test/huge.bin")) {
            object : InputStream() { override fun read(): Int = throw OutOfMemoryError("Java heap space") }
        }
        encode()
        assertTrue(status, status.startsWith("编码失败"))
        assertTrue(view<Button>(R.id.btnEncode).isEnabled)
    }

    @Test
    fun largeOutputShowsHeadAndTailWhileCopyTakesAll() {
        // The fixed seed keeps the bytes reproducible. Because 40000 random bytes barely compress,
        // the Base64 output comes to roughly 53000 characters, above the 50000 the next assertions
        // rely on.
        pick("noise.bin", Random(7).nextBytes(40000))
        encode()
        click(R.id.btnCopy)
        val full = clipboardText()
        assertTrue(full.length >= 50000)
        val shown = textInput.text.toString()
        // The box is expected to show the first 25000 and last 25000 characters with a notice
        // between them, while the clipboard holds the whole string.
        assertTrue(shown.startsWith(full.take(25000) + "\n\n... [已编码 "))
        assertTrue(shown.endsWith("点击复制按钮获取完整数据] ...\n\n" + full.takeLast(25000)))
    }

    @Test
    fun copyPutsTheWholeResultOnTheClipboard() {
        // Runs before any encode, so the text box is empty.
        click(R.id.btnCopy)
        assertEquals("没有可复制的数据", status)

        pick("hello.txt", "hello".toByteArray())
        encode()
        click(R.id.btnCopy)
        // A five-byte input is short enough that the box shows the full result, so it must equal
        // the clipboard text.
        assertEquals(textInput.text.toString(), clipboardText())
        assertTrue(status, status.startsWith("✓ 复制成功!"))
    }

    @Test
    @Config(shadows = [FailingClipboard::class])
    fun copyFallsBackToDownloadsWhenClipboardFails() {
        // The surrounding spaces are expected to be trimmed before the text is written to the
        // file.
        textInput.setText("  SGVsbG8=  ")
        click(R.id.btnCopy)
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "base64_output.txt")
        assertEquals("SGVsbG8=", file.readText())
        assertTrue(status, status.startsWith("⚠️ 数据过大，已保存到: Download/base64_output.txt"))
    }
}
