/*
 * Builds a multipart/form-data POST body and streams it into an HttpURLConnection as each part is
 * added. Because of this, the constructor already opens the output stream, and each add call
 * writes at once. Text goes through a PrintWriter that wraps the same OutputStream the file bytes
 * are copied into. That is why the writer is flushed around each raw copy, which keeps headers and
 * bytes in order. Call addFormField and addFilePart in any order, then call finish last, which
 * closes the writer and disconnects.
 */
package brinoria.tamilnadu.house.land.shop.rentallibrary.helper

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

/**
 * A multipart/form-data POST over HttpURLConnection: text fields and files are written as they are
 * added, and finish() sends the request and returns the reply's lines.
 */
class MultipartUtility_Rental_Lib(requestURL: String, private val charset: String) {
    /**
     * The boundary is "===" plus the current milliseconds plus "===". It starts each part's
     * delimiter line and ends the body.
     */
    private val boundary = "===" + System.currentTimeMillis() + "==="
    private val httpConn = URL(requestURL).openConnection() as HttpURLConnection
    private val outputStream: OutputStream
    private val writer: PrintWriter

    init {
        httpConn.useCaches = false
        httpConn.doOutput = true
        httpConn.doInput = true
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        // Reading outputStream connects the request for writing, so every request property has to
        // be set before this line.
        outputStream = httpConn.outputStream
        // autoFlush only acts on println, printf and format, so the append calls below are flushed
        // explicitly.
        writer = PrintWriter(OutputStreamWriter(outputStream, charset), true)
    }

    fun addFormField(name: String, value: String?) {
        writer.append("--").append(boundary).append(LINE)
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE)
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE)
        // A null value is sent as an empty field. Passed straight to append, it would become the
        // text "null".
        writer.append(LINE).append(value ?: "").append(LINE)
        writer.flush()
    }

    fun addFilePart(fieldName: String, uploadFile: File) {
        writer.append("--").append(boundary).append(LINE)
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
            .append("\"; filename=\"").append(uploadFile.name).append("\"").append(LINE)
        // The type is guessed from the file name's extension, with application/octet-stream when
        // nothing matches.
        writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(uploadFile.name) ?: "application/octet-stream").append(LINE)
        writer.append("Content-Transfer-Encoding: binary").append(LINE)
        writer.append(LINE)
        // Flushing here pushes the header text into the stream before the raw bytes, so the bytes
        // land after it.
        writer.flush()
        uploadFile.inputStream().use { it.copyTo(outputStream) }
        outputStream.flush()
        // This CRLF ends the file's bytes before the next delimiter or the closing one.
        writer.append(LINE)
        writer.flush()
    }

    /** Ends the body and returns the reply's lines; a status other than 200 throws IOException. */
    fun finish(): List<String> {
        // The closing delimiter has two trailing dashes. Closing the writer also closes the output
        // stream, which ends the request body.
        writer.append("--").append(boundary).append("--").append(LINE)
        writer.close()
        // responseCode sends the request if it has not been sent yet, and waits for the status
        // line.
        val status = httpConn.responseCode
        if (status != HttpURLConnection.HTTP_OK) {
            httpConn.disconnect()
            throw IOException("Server returned non-OK status: $status")
        }
        // Decodes the whole reply with the request's charset and splits it into lines without
        // their terminators.
        val response = httpConn.inputStream.bufferedReader(charset(charset)).readLines()
        httpConn.disconnect()
        return response
    }

    private companion object {
        const val LINE = "\r\n"
    }
}
