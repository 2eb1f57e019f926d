/*
 * Downloads a response body into a file, handling full downloads (200) and resumed ranged
 * downloads (206) that append to the existing file. The constructor empties an existing file
 * unless appending. onResponse checks the status and the total length, streams the body in 100 KB
 * chunks while reporting progress and speed, then reports success or failure. cancel() sets a flag
 * that is checked between chunks and cancels the Call registered through setCall; with the delete
 * option the partial file is removed. The Call-based onFailure also deletes the file.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.util.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

public abstract class DownloadFileHandler extends HttpResponseHandler {

    private File file;
    /**
     * Set by cancel(). readResponse checks it before reading and after each chunk, and it
     * suppresses both the failure and success callbacks.
     */
    private boolean isCancel = false;
    /**
     * Only matters together with isCancel: the file is deleted once streaming stops.
     */
    private boolean isDelete = false;
    /**
     * Expected total size; a value of 0 or less skips the check against the length the server
     * reports.
     */
    private long fileLength = 0;
    private Call call = null;
    private boolean isAppend;

    public DownloadFileHandler(String fileUrl, File saveFile, long fileLength, boolean isAppend)
    {
        super(false, false, fileUrl);
        this.file = saveFile;
        // Without append, an existing file is emptied by deleting and recreating it, so the
        // download starts from zero bytes.
        if(!isAppend && this.file.exists())
        {
            this.file.delete();
            try {
                this.file.createNewFile();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        this.isAppend = isAppend;
        this.fileLength = fileLength;
    }

    public DownloadFileHandler(String fileUrl, String savePath, long fileLength, boolean isAppend)
    {
        this(fileUrl, new File(savePath), fileLength, isAppend);
    }

    public File getFile() {
        return file;
    }

    /**
     * Returns the current size on disk, not the expected length given to the constructor;
     * readResponse uses it as the resume offset.
     */
    public long getFileLength() {
        return file.length();
    }

    public boolean isAppend()
    {
        return isAppend;
    }

    public void cancel(boolean isDelete)
    {
        // isDelete is stored before cancelling, so the finally block in readResponse sees it when
        // the loop stops.
        this.isDelete = isDelete;
        cancel();
    }

    public void cancel()
    {
        this.isCancel = true;
        if(null != call) {
            call.cancel();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The response is closed on every path, once it has been read or refused.
        try {
            readResponse(call, response);
        } finally {
            response.close();
        }
    }

    private void readResponse(Call call, Response response) throws IOException {
        if(isCancel)
        {
            return;
        }
        // Codes of 300 and above go to the status-code failure callback with the body bytes; any
        // other code besides 200 and 206 is rejected further down as unsupported.
        if(response.code() > 299)
        {
            onFailure(response.code(), response.body().bytes());
            return;
        }

        long contentLength = 0;
        if(response.code() == 200)
        {
            contentLength = response.body().contentLength();
        }
        else if(response.code() == 206)
        {
            // The total size is the number after the last '/'. For the example below that is
            // 1395957799, which must equal fileLength when one was given.
            String range = response.header("Content-Range");
            //Content-Range: bytes 840990720-1395957798/1395957799
            if (TextUtils.isEmpty(range))
            {
                onFailure(call, new IOException("no Content-Range"));
                return;
            }
            int pos = range.lastIndexOf('/');
            if (pos <= -1)
            {
                onFailure(call, new IOException("Content-Range error:"+range));
                return;
            }

            try {
                contentLength = Long.parseLong(range.substring(pos + 1).trim());
            } catch (NumberFormatException e) {
                onFailure(call, new IOException("Content-Range error:"+range));
                return;
            }
        }
        else
        {
            onFailure(call, new IOException("not support code:"+response.code()));
            return;
        }

        // For a 206 this compares against the size of the whole resource, not the remaining range,
        // so fileLength must be the full file size.
        if(this.fileLength > 0 && this.fileLength != contentLength)
        {
            onFailure(call, new IOException("length error,fileLength:"+this.fileLength+", content-length:"+contentLength));
            return;
        }
        // A zero or unknown length is refused (OkHttp reports -1 when the length is unknown),
        // which also keeps the percentage below from dividing by zero.
        if(contentLength < 1)
        {
            onFailure(call, new IOException("content-length error:"+contentLength));
            return;
        }

        FileOutputStream fos = null;
        try
        {
            // Bytes already on disk count as downloaded, so progress starts at the resume point,
            // while speed counts only the bytes from this response.
            long resumedBytes = response.code() == 206 ? getFileLength() : 0;
            long last_report_time = 0;
            long first_report_time = System.currentTimeMillis();
            long downloadedBytes = resumedBytes;
            // Opened in append mode for a 206 so a resumed download continues after existing bytes.
            fos  = new FileOutputStream(file, response.code() == 206);
            InputStream dis = response.body().byteStream();
            int len;
            byte[] buffer = new byte[1024 * 100];
            while ((len = dis.read(buffer)) != -1) {
                if(isCancel)
                {
                    break;
                }
                fos.write(buffer, 0, len);
                downloadedBytes += len;
                long report_time = System.currentTimeMillis();
                // report at most every 500 ms; speed is bytes per second since the download started
                if(report_time - last_report_time > 500)
                {
                    last_report_time = report_time;
                    long elapsed_time = last_report_time - first_report_time;
                    // The first chunk always triggers a report because last_report_time starts at
                    // 0; if that chunk arrives in the same millisecond as the start, elapsed is 0
                    // and the report is skipped.
                    if(elapsed_time != 0)
                    {
                        // Example: resuming at 400 of 1000 bytes with 300 new bytes after 1000 ms
                        // gives 100*700/1000 = 70 percent and 1000*300/1000 = 300 bytes per
                        // second.
                        onProgress(downloadedBytes, contentLength, (int) (100 * downloadedBytes / contentLength), (int) (1000 * (downloadedBytes - resumedBytes) / elapsed_time)   );
                    }
                }
            }
        }catch (Exception e)
        {
            // A cancel can make the read throw, so such exceptions are dropped silently. Otherwise
            // the exception message bytes, or a single zero byte, go to the status-code failure
            // callback.
            if(!isCancel)
            {
                byte[] msg = new byte[1];
                if(null != e.getLocalizedMessage())
                {
                    msg = e.getLocalizedMessage().getBytes();
                }
                onFailure(response.code(), msg);
                e.printStackTrace();
            }
            return;
        }
        finally {
            // Runs on success, failure and cancel. The file is deleted only for a cancel that
            // asked for deletion, and the stream is closed in every case.
            if(isCancel && isDelete)
            {
                try {
                    file.delete();
                }catch (Exception e)
                {
                    if(MLog.debug) {
                        e.printStackTrace();
                    }
                }
            }
            try {
                if( null != fos) {
                    fos.close();
                }
            }catch (Exception e)
            {
                if(MLog.debug) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when streaming ended without an exception; a cancelled download reports no
        // success here.
        if(!isCancel)
        {
            Headers headers = response.headers();
            onSuccess(response.code(), getHeaders(headers), null);
        }
        setCall(null);

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Deletes the file even for a resumed download, so any partial data is lost. The parent's
        // failure callback is skipped when the download was cancelled.
        if(null != file) {
            try {
                file.delete();
            } catch (Exception ex) {
                if (MLog.debug) {
                    ex.printStackTrace();
                }
            }
        }
        if(!isCancel) {
            super.onFailure(call, e);
        }
        setCall(null);
    }

    public String getFilePath()
    {
        if(null == this.file)
        {
            return null;
        }
        return this.file.getAbsolutePath();
    }

    @Override
    public void setCall(Call call)
    {
        this.call = call;
    }

}
