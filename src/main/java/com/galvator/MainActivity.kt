/*
 * Lets the user pick any document and turns it into a single Base64 line that can be copied or
 * saved. The picked file's bytes are wrapped as one tar entry, gzip-compressed, and Base64-encoded
 * without line breaks. Picking stores the URI in selectedFileUri and clears fullBase64Data, so a
 * file must be picked before encoding. Encoding runs on the IO dispatcher and stores the whole
 * result in fullBase64Data, while the screen may show only part of it. Copy prefers that full
 * string and, if the clipboard throws, writes it to the public Downloads folder.
 */
package com.galvator

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.OpenableColumns
import android.util.Base64
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.galvator.databinding.ActivityMainBinding
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Null until a file is picked; encodeToBase64 refuses to run while it is null.
     */
    private var selectedFileUri: String? = null // 使用 content:// URI
    /**
     * Holds the complete encoded string, which can be longer than the text shown on screen; it is
     * reset to null on every new pick.
     */
    private var fullBase64Data: String? = null

    enum class StatusType {
        SUCCESS, ERROR, WARNING
    }

    /**
     * Registered as a field initializer so it exists before the activity starts; a cancelled
     * picker delivers a null URI, which is ignored.
     */
    private val filePickerLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri: Uri? ->
        if (uri != null) {
            handleFileSelection(uri)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 请求权限
        requestPermissions()
        
        setupListeners()
    }

    private fun requestPermissions() {
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        
        // Both permissions are requested together if either one is not yet granted.
        val needsPermission = permissions.any {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        
        if (needsPermission) {
            ActivityCompat.requestPermissions(this, permissions, 100)
        }
    }

    private fun setupListeners() {
        binding.btnSelectFile.setOnClickListener {
            // The single MIME pattern lets a document of any type be picked.
            filePickerLauncher.launch(arrayOf("*/*"))
        }

        binding.btnEncode.setOnClickListener {
            encodeToBase64()
        }

        binding.btnCopy.setOnClickListener {
            copyToClipboard()
        }
    }

    private fun handleFileSelection(uri: Uri) {
        selectedFileUri = uri.toString()
        // The previous file's result is dropped, so Copy cannot deliver it for the new file.
        if (fullBase64Data != null) binding.textInput.text.clear()
        fullBase64Data = null
        val fileName = getFileName(uri)
        updateStatus("已选择: $fileName", StatusType.SUCCESS)
    }

    private fun getFileName(uri: Uri): String {
        // Stays "Unknown" if the query returns no cursor, the cursor has no rows, or there is no
        // display-name column.
        var name = "Unknown"
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex)
                }
            }
        }
        return name
    }

    /**
     * 创建 tar 归档
     */
    private fun createTar(filename: String, data: ByteArray): ByteArray {
        val blockSize = 512
        // Rounds the data up to whole 512-byte blocks and adds one header block; for example, 1000
        // bytes gives 1024 + 512 = 1536, and an empty file gives 512.
        val tarSize = ((data.size + blockSize - 1) / blockSize) * blockSize + blockSize
        val tar = ByteArray(tarSize)
        
        // 写入 tar header (512 bytes)
        // filename (100 bytes, null-padded)
        val filenameBytes = filename.toByteArray(Charsets.UTF_8)
        // Names longer than 100 UTF-8 bytes are cut off at 100; shorter names are followed by the
        // array's zero bytes as padding.
        System.arraycopy(filenameBytes, 0, tar, 0, minOf(filenameBytes.size, 100))
        
        // mode (8 bytes, octal, space-terminated)
        val mode = "0000644 ".toByteArray(Charsets.US_ASCII)
        System.arraycopy(mode, 0, tar, 100, mode.size)
        
        // uid (8 bytes)
        val uid = "0000000 ".toByteArray(Charsets.US_ASCII)
        System.arraycopy(uid, 0, tar, 108, uid.size)
        
        // gid (8 bytes)
        val gid = "0000000 ".toByteArray(Charsets.US_ASCII)
        System.arraycopy(gid, 0, tar, 116, gid.size)
        
        // file size (12 bytes, octal)
        val sizeOctal = data.size.toString(8).padStart(11, '0') + " "
        val sizeBytes = sizeOctal.toByteArray(Charsets.US_ASCII)
        System.arraycopy(sizeBytes, 0, tar, 124, sizeBytes.size)
        
        // mtime (12 bytes, Unix timestamp in octal)
        val currentTime = System.currentTimeMillis() / 1000
        val mtime = (currentTime.toString(8).padStart(11, '0') + " ").toByteArray(Charsets.US_ASCII)
        System.arraycopy(mtime, 0, tar, 136, mtime.size)
        
        // checksum (8 bytes) - 先填充空格
        val checksumPlaceholder = "        ".toByteArray(Charsets.US_ASCII)
        // The checksum is summed with this field set to spaces, so the placeholder must be written
        // before the loop below runs.
        System.arraycopy(checksumPlaceholder, 0, tar, 148, checksumPlaceholder.size)
        
        // typeflag (1 byte, '0' = regular file)
        tar[156] = '0'.code.toByte()
        
        // 计算 checksum（header 中所有字节的和，checksum 字段视为空格）
        var checksum = 0
        for (i in 0 until blockSize) {
            // Masking with 0xFF counts UTF-8 name bytes above 127 as positive values rather than
            // negative ones.
            checksum += (tar[i].toInt() and 0xFF)
        }
        // Six octal digits, a NUL and a space make exactly 8 bytes, which overwrite the
        // placeholder.
        val checksumStr = checksum.toString(8).padStart(6, '0') + "\u0000 "
        val checksumBytes = checksumStr.toByteArray(Charsets.US_ASCII)
        System.arraycopy(checksumBytes, 0, tar, 148, checksumBytes.size)
        
        // 写入文件数据
        System.arraycopy(data, 0, tar, blockSize, data.size)
        
        // Bytes after the data in the last block stay zero.
        return tar
    }

    private fun encodeToBase64() {
        val fileUri = selectedFileUri
        if (fileUri == null) {
            updateStatus("请先选择文件", StatusType.ERROR)
            return
        }

        // The button stays disabled until the finally block, so a second encode cannot start while
        // one is running.
        binding.btnEncode.isEnabled = false
        updateStatus("正在编码...", StatusType.WARNING)

        lifecycleScope.launch {
            try {
                // The file bytes, the tar copy, the gzip output and the Base64 string are all held
                // in memory at once.
                val encoded = withContext(Dispatchers.IO) {
                    val uri = Uri.parse(fileUri)
                    val inputStream = contentResolver.openInputStream(uri)
                        ?: throw IOException("Cannot open file")
                    
                    // The display name is looked up again here and becomes the tar entry name.
                    val fileName = getFileName(uri)
                    val fileData = inputStream.use { it.readBytes() }
                    
                    // 创建 tar
                    val tarData = createTar(fileName, fileData)
                    
                    // gzip 压缩
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val gzipStream = GZIPOutputStream(byteArrayOutputStream)
                    gzipStream.write(tarData)
                    // Closing the stream before toByteArray writes the remaining deflate data and
                    // the gzip trailer; reading earlier would give truncated output.
                    gzipStream.close()
                    val gzipData = byteArrayOutputStream.toByteArray()
                    
                    // 修改 gzip mtime 为 0
                    gzipData[4] = 0
                    gzipData[5] = 0
                    gzipData[6] = 0
                    gzipData[7] = 0
                    
                    // Base64 编码（无换行）
                    Base64.encodeToString(gzipData, Base64.NO_WRAP)
                }

                // Runs on the main thread after withContext returns, so the state and views are
                // updated there.
                fullBase64Data = encoded
                
                // 数据较大时只显示前后各 25000 个字符
                val displayText = if (encoded.length < 50000) {
                    encoded
                } else {
                    val head = encoded.substring(0, 25000)
                    val tail = encoded.substring(encoded.length - 25000)
                    val sizeKB = encoded.length / 1024.0
                    "$head\n\n... [已编码 ${String.format("%.1f", sizeKB)} KB，点击复制按钮获取完整数据] ...\n\n$tail"
                }
                
                binding.textInput.setText(displayText)
                val sizeKB = encoded.length / 1024.0
                updateStatus("编码成功! 大小: ${String.format("%.1f", sizeKB)} KB", StatusType.SUCCESS)
            } catch (e: Exception) {
                // IOException from opening or reading the file lands here.
                updateStatus("编码失败: ${e.message}", StatusType.ERROR)
            } catch (e: OutOfMemoryError) {
                // A file too large for the in-memory copies above fails the encode, not the app.
                updateStatus("编码失败: 文件过大，内存不足", StatusType.ERROR)
            } finally {
                // Runs on success and on both failure paths.
                binding.btnEncode.isEnabled = true
            }
        }
    }

    private fun copyToClipboard() {
        // 优先从 fullBase64Data 获取完整数据，否则使用 textInput 的内容
        val text = fullBase64Data ?: binding.textInput.text.toString().trim()
        // The text field is used only when nothing has been encoded since the last pick. Once
        // encoding succeeds, copying takes the full string until another file is picked.
        if (text.isEmpty()) {
            updateStatus("没有可复制的数据", StatusType.ERROR)
            return
        }

        try {
            val sizeKB = text.length / 1024.0
            
            // 尝试复制到剪贴板
            try {
                // The inner try sends any clipboard exception to the file fallback, while the
                // outer catch reports a failure of that fallback.
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = android.content.ClipData.newPlainText("base64", text)
                clipboard.setPrimaryClip(clip)
                
                updateStatus("✓ 复制成功! 大小: ${String.format("%.1f", sizeKB)} KB", StatusType.SUCCESS)
                android.widget.Toast.makeText(this, "✓ 已复制到剪贴板", android.widget.Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                // 剪贴板失败，保存到文件
                val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "base64_output.txt")
                file.writeText(text)
                updateStatus("⚠️ 数据过大，已保存到: Download/base64_output.txt (${String.format("%.1f", sizeKB)} KB)", StatusType.WARNING)
                android.widget.Toast.makeText(this, "已保存到下载目录", android.widget.Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            updateStatus("复制失败: ${e.message}", StatusType.ERROR)
        }
    }

    /**
     * Sets the message and picks the label colour from the status type: success, error or warning
     * each have their own colour resource.
     */
    private fun updateStatus(message: String, type: StatusType) {
        binding.statusLabel.text = message
        binding.statusLabel.setTextColor(
            ContextCompat.getColor(
                this,
                when (type) {
                    StatusType.SUCCESS -> R.color.status_success
                    StatusType.ERROR -> R.color.status_error
                    StatusType.WARNING -> R.color.status_warning
                }
            )
        )
    }
}
