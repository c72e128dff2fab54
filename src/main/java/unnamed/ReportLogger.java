/*
 * Keeps a report log in the internal files directory. writeLog appends lines to report.log through
 * a lazily created singleton. Once more than 20 * 1024 characters are written, the stream is
 * closed and the application object is called. backupLogFile moves report.log into report.log1,
 * appending when a backup already exists, and reopens a fresh log; sendLogFile uploads report.log1
 * and deleteLogFile removes it. While the writer is null, lines are dropped with a log message
 * until openLogFile runs again.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Log reporting stuff.
 */
public class ReportLogger {
    private static final String TAG = ReportLogger.class.getSimpleName();

    private static ReportLogger instance = null;

    File logFile = null;
    /**
     * Counts the characters of lines written since the file was opened, not counting newlines.
     * appendLine compares it with 20 * 1024.
     */
    long logSize = 0;
    BufferedOutputStream writer = null;
    /**
     * Controls only the echo of each line to the debug log. Lines are written to the file either
     * way.
     */
    boolean enabled = true;
    
    private ReportLogger(){
        openLogFile();
    }
    
    /**
     * The current writer is closed first, so report.log is complete before it is moved. If
     * report.log1 exists, report.log is renamed to tmplog and a new report.log is opened for
     * further writes. tmplog is then copied onto the end of report.log1 in 4 KB chunks and
     * deleted. Otherwise a plain rename makes report.log the backup. If report.log is missing,
     * only the close happens.
     */
    public static void backupLogFile(){
        String dateDir = StorageUtil.getInternalFilesDir();
        String backupPath = dateDir + "/report.log1";
        String filePath = dateDir + "/report.log";
        String tmpPath = dateDir + "/tmplog";
        
        File file = new File(filePath);
        File backup = new File(backupPath);
        File tmpFile = new File(tmpPath);
        
        if (instance != null){
            try {
                instance.writer.close();
            }catch(Exception e){}
            instance.writer = null;
        }
        
        if (file.exists()){
            if (backup.exists()){
                // Renaming first lets logging resume on a new file while the old content is
                // copied.
                file.renameTo(tmpFile);
                
                if (ReportLogger.instance != null){
                    ReportLogger.instance.openLogFile();
                }
                
                BufferedInputStream reader = null;
                BufferedOutputStream writer = null;
                try {
                    writer = new BufferedOutputStream(new FileOutputStream(backup, true));
                    reader = new BufferedInputStream(new FileInputStream(tmpFile));
                }catch(Exception e){
                    e.printStackTrace();
                }

                // If either stream fails to open, the method returns and tmplog is left in place.
                if (writer == null || reader == null){
                    return;
                }
                
                byte[] data = new byte[4096];
                int n = 0;
                
                try {
                    while((n = reader.read(data)) > 0){
                        writer.write(data, 0, n);
                    }
                    reader.close();
                    writer.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
                
                tmpFile.delete();
            }else {
                file.renameTo(backup);
                if (ReportLogger.instance != null){
                    ReportLogger.instance.openLogFile();
                }
            }

            Logger.info(TAG, "backup log file success");
        }
    }
    
    /**
     * Creates the singleton on first use, which opens report.log, then appends the line.
     */
    public static void writeLog(String data){
        if (instance == null){
            synchronized(ReportLogger.class){
                instance = new ReportLogger();
            }
        }
        
        instance.appendLine(data);
    }
    
    /**
     * Uploads only report.log1, and only if it exists and holds at least 10 bytes. The live
     * report.log is not sent.
     */
    public static void sendLogFile(RequestCallback callback){
        String dateDir = StorageUtil.getInternalFilesDir();
        String backupPath = dateDir + "/report.log1";
        
        File backup = new File(backupPath);
        
        if (!backup.exists()){
            return;
        }
        
        if (backup.length() < 10){
            return;
        }
        
        LogUploadRequest request = new LogUploadRequest(callback);
        request.setFilePath(backupPath);
        request.dispatch();
        
        Logger.info(TAG, "going to send log file:" + backupPath);
    }
    
    public static void deleteLogFile(){
        String dateDir = StorageUtil.getInternalFilesDir();
        String backupPath = dateDir + "/report.log1";
        File backup = new File(backupPath);
        if (backup.exists()){
            backup.delete();
        }
    }
    
    /**
     * Writes each line's bytes plus a newline and flushes at once, so the file holds every
     * completed line. A failed write returns before the size is counted.
     */
    private void appendLine(String line){
        if (this.writer == null){
            Logger.info(TAG, "output stream is null, write log failed");
            return;
        }
        
        if (this.enabled){
            Logger.debug(TAG, "log:\n" + line);
        }
        
        try {
            this.writer.write(line.getBytes());
            this.writer.write("\n".getBytes());
            this.writer.flush();
        }catch(IOException e){
            e.printStackTrace();
            Logger.info(TAG, "write log to file failed");
            return;
        }
        
        // The count grows by characters, not bytes. Once the total reaches 20481 characters, it
        // exceeds 20480 and rotateLog runs.
        this.logSize += line.length();
        if  (this.logSize > 20 * 1024){
            this.rotateLog();
        }
    }
    
    /**
     * Creates report.log if it is missing and opens it without the append flag, so the stream
     * starts the file empty. logSize is then read from the file length.
     */
    private void openLogFile(){
        String dateDir = StorageUtil.getInternalFilesDir();
        String filePath = dateDir + "/report.log";
        Logger.debug(TAG, "dateDir ="+dateDir);
        this.logFile = new File(filePath);
        if (!this.logFile.exists()){
            try {
                this.logFile.createNewFile();
            }catch(IOException e){
                e.printStackTrace();
                Logger.debug(TAG, "create log file failed");
            }
        }
        try {
            this.writer = new BufferedOutputStream(new FileOutputStream(this.logFile));
        }catch(FileNotFoundException e){
            e.printStackTrace();
            Logger.debug(TAG, "create log output stream failed");
        }
        
        this.logSize = this.logFile.length();
    }
    
    /**
     * Closes and nulls the writer, so appendLine drops lines until backupLogFile reopens the file.
     * It then calls registerCallbacks on the application object.
     */
    private void rotateLog(){
        try {
            if (this.writer != null){
                this.writer.close();
            }
        }catch(Exception e){}
        this.writer = null;
        
        HipuApplication.getInstance().registerCallbacks();
    }
}
