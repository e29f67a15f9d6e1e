/*
 * Worker thread that downloads one part of a file for FileDownloader and reports progress through
 * update and append. With block and downLength both zero it streams the whole response into
 * saveFile. Otherwise it requests a byte range for its 1-based threadId and writes that range into
 * its slice of the file. Each loop stops once the downloader's state is no longer "DOWNLOADING".
 * On failure downLength becomes -1, and the outcome is sent as UBT events to the downloader's
 * listeners.
 */
package ctrip.foundation.filedownloader;

import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadThread extends Thread {
    /**
     * Bytes assigned to each thread; thread n covers bytes block*(n-1) through block*n-1.
     */
    private int block;
    /**
     * 51200 bytes are read from the network per loop iteration.
     */
    private int bufferSize = 51200;
    private File saveFile;
    private URL downUrl = null;
    /**
     * 1-based: threadId 1 starts at byte 0 in the range arithmetic.
     */
    private int threadId = -1;
    /**
     * Bytes of this thread's part already written, so a resumed thread continues from there; it is
     * set to -1 after a failure.
     */
    private int downLength = 0;
    private boolean finish = false;
    private FileDownloader downloader = null;

    public DownloadThread(FileDownloader downloader, URL downUrl, File saveFile, int block, int downLength, int threadId) {
        this.downUrl = downUrl;
        this.saveFile = saveFile;
        this.block = block;
        this.downloader = downloader;
        this.threadId = threadId;
        this.downLength = downLength;
    }

    public long getDownLength() {
        return this.downLength;
    }

    public boolean isFinish() {
        return this.finish;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        RandomAccessFile file = null;
        if (this.block == 0 && this.downLength == 0) {
            // no block size known: fetch the whole file in a single stream
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                connection = (HttpURLConnection) this.downUrl.openConnection();
                inputStream = connection.getInputStream();
                // FileOutputStream truncates saveFile, so this mode always rewrites from byte 0.
                outputStream = new FileOutputStream(this.saveFile);
                byte[] buffer = new byte[this.bufferSize];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    this.downLength += read;
                    outputStream.write(buffer, 0, read);
                    // Only update is called in this mode, not append.
                    this.downloader.update(this.threadId, this.downLength);
                    if (!this.downloader.getState().equals("DOWNLOADING")) {
                        break;
                    }
                }
                inputStream.close();
                outputStream.close();
                this.finish = true;
                LogUtil.d("filedownloader", "threadId success, threadId = " + this.threadId + " ");
            } catch (IOException e) {
                e.printStackTrace();
                // -1 tells the downloader through getDownLength that this thread failed.
                this.downLength = -1;
                LogUtil.d("filedownloader", "threadId failed, threadId = " + this.threadId + " ");
            } finally {
                // Set in finally so the downloader sees the thread as ended even after an
                // exception.
                this.finish = true;
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else if (this.downLength < this.block) {
            // ranged download of this thread's block, resuming after what is already written
            HttpURLConnection connection = null;
            BufferedInputStream stream = null;
            try {
                connection = (HttpURLConnection) this.downUrl.openConnection();
                connection.setConnectTimeout(20000);
                // Example: block 1000, threadId 3, downLength 200 requests bytes=2200-2999 and
                // seeks to 2200.
                int startPos = this.block * (this.threadId - 1) + this.downLength;
                connection.setRequestProperty("Range", "bytes=" + startPos + "-" + (this.block * this.threadId - 1));
                connection.setRequestProperty("Connection", "close");
                InputStream inputStream = connection.getInputStream();
                stream = new BufferedInputStream(inputStream);
                byte[] buffer = new byte[this.bufferSize];
                // "rwd" writes file content to the device synchronously on each write.
                file = new RandomAccessFile(this.saveFile, "rwd");
                file.seek(startPos);
                do {
                    int read = stream.read(buffer, 0, this.bufferSize);
                    if (read == -1) {
                        break;
                    }
                    file.write(buffer, 0, read);
                    this.downLength += read;
                    this.downloader.update(this.threadId, this.downLength);
                    // append passes only this chunk's byte count, while update passes the thread's
                    // running total.
                    this.downloader.append(read);
                } while (this.downloader.getState().equals("DOWNLOADING"));
                inputStream.close();
                this.finish = true;
                // Falling short of the block means the loop stopped on a state change or the
                // stream ended early, and this is reported as a failure.
                if (this.downLength < this.block) {
                    ubtDataFailed();
                } else {
                    ubtDataSuccess();
                }
            } catch (Exception e) {
                // Any exception, including a failed seek or Range request, marks the thread failed
                // with -1.
                this.downLength = -1;
                ubtDataException(e);
                LogUtil.d("filedownloader", "threadId failed, threadId = " + this.threadId + " ");
            } finally {
                this.finish = true;
                try {
                    if (stream != null) {
                        stream.close();
                    }
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            // The block is already complete, so nothing is fetched.
            this.finish = true;
        }
    }

    /**
     * Sends "c_thread_download_exception" to each non-null listener; the map includes the
     * exception's cause only when one exists.
     */
    public void ubtDataException(Exception e) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("threadId", "" + this.threadId);
        // Stored as the string "true" or "false", depending on whether the network type equals
        // "WIFI".
        dataMap.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        dataMap.put("downtype", "main");
        dataMap.put("url", this.downUrl.toString());
        if (e != null && e.getCause() != null) {
            dataMap.put("Exception", e.getCause().toString());
        }
        ArrayList<DownloadProgressListener> mList = this.downloader.getListener();
        if (mList != null) {
            Iterator<DownloadProgressListener> it = mList.iterator();
            while (it.hasNext()) {
                DownloadProgressListener listener = it.next();
                if (listener != null) {
                    listener.onSetUbtData("c_thread_download_exception", dataMap);
                }
            }
        }
    }

    /**
     * Also records the downloader's state, which shows whether a pause or stop ended the loop
     * early.
     */
    public void ubtDataFailed() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("threadId", "" + this.threadId);
        dataMap.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        dataMap.put("downtype", "main");
        dataMap.put("downState", this.downloader.getState());
        dataMap.put("url", this.downUrl.toString());
        ArrayList<DownloadProgressListener> mList = this.downloader.getListener();
        if (mList != null) {
            Iterator<DownloadProgressListener> it = mList.iterator();
            while (it.hasNext()) {
                DownloadProgressListener listener = it.next();
                if (listener != null) {
                    listener.onSetUbtData("c_thread_download_failed", dataMap);
                }
            }
        }
    }

    public void ubtDataSuccess() {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("threadId", "" + this.threadId);
        dataMap.put("iswifi", "" + NetworkStateUtil.getNetworkTypeInfo().equals("WIFI"));
        dataMap.put("downtype", "main");
        dataMap.put("url", this.downUrl.toString());
        ArrayList<DownloadProgressListener> mList = this.downloader.getListener();
        if (mList != null) {
            Iterator<DownloadProgressListener> it = mList.iterator();
            while (it.hasNext()) {
                DownloadProgressListener listener = it.next();
                if (listener != null) {
                    listener.onSetUbtData("c_thread_download_success", dataMap);
                }
            }
        }
    }
}
