/*
 * Writes timestamped, level-filtered lines to a log file in a fixed directory, rolls it into
 * numbered archives and prunes old archives. Every write goes through doLog. doLog holds logLock
 * while it opens the file on first use, calls archiveFiles to roll the file when it is too big or
 * was last written on an earlier day, then writes and flushes one line. openLog sets logFilePath
 * and the stream that archiveFiles, doNewDateLog and deleteLog rely on, so a line must be written
 * before those paths run.
 */
package itl.enabler.api;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

class ELog implements Closeable
{
    public static enum LogLevel
    {
        /**
         * Order matters because doLog compares ordinals: DETAIL (0) is the most verbose, and
         * NORMAL (2) always passes the filter.
         */
        DETAIL, DEBUG, NORMAL
    }

    public LogLevel getCurrLogLevel ()
    {
        return currLogLevel;
    }

    public void setCurrLogLevel (LogLevel currLogLevel)
    {
        this.currLogLevel = currLogLevel;
    }

    public void setCurrLogLevelByOrdinal (int ordinal)
    {
        // Ordinals outside 0..2 are ignored and the current level is kept, so -1 or 5 changes
        // nothing.
        if ((ordinal >= 0) && (ordinal < LogLevel.values ().length))
        {
            currLogLevel = LogLevel.values ()[ordinal];
        }
    }

    public void writeNormal (String module, String message)
    {
        doLog (LogLevel.NORMAL, module + " : " + message.trim ());
    }

    public void writeNormal (String module, String message, Object arg)
    {
        // The trimmed message is used as a String.format pattern, so a literal percent sign in it
        // must be written as %%.
        doLog (LogLevel.NORMAL, module + " : " + String.format (message.trim (), arg));
    }

    public void writeNormal (String module, String message, Object arg, Object arg1)
    {
        doLog (LogLevel.NORMAL, module + " : " + String.format (message.trim (), arg, arg1));
    }

    public void writeDebug (String module, String message)
    {
        doLog (LogLevel.DEBUG, module + " : " + message.trim ());
    }

    public void writeDetail (String module, String message)
    {
        doLog (LogLevel.DETAIL, module + " : " + message.trim ());
    }

    public void writeDebug (String module, String message, Object arg)
    {
        doLog (LogLevel.DEBUG, module + " : " + String.format (message.trim (), arg));
    }

    public void writeDebug (String module, String message, Object arg, Object arg1)
    {
        doLog (LogLevel.DEBUG, module + " : " + String.format (message.trim (), arg, arg1));
    }

    public void deleteLog ()
    {
        // The stream is closed under the lock before the delete, so the file is not held open.
        // logFilePath is set only by openLog, so a line must have been written first. The next
        // write recreates the file with a fresh date header.
        logLock.lock ();
        closeLog ();
        File fd = new File (logFilePath);
        fd.delete ();
        logLock.unlock ();
    }

    @Override
    public void close () throws IOException
    {
        String closeTime = String.format ("Time : %s", new SimpleDateFormat ("dd-MM-yyy 'at' HH:mm:ss", Locale.getDefault ()).format (new Date ())); //$NON-NLS-1$
        /* Dont lock. Write these messages and close. */
        Forecourt.log.writeNormal ("\n\n**************", "Logging ended at " + closeTime); //$NON-NLS-1$ //$NON-NLS-2$
        // closeLog clears logOpen, so any later write reopens the file in append mode.
        closeLog ();
    }

    public ELog (String logFileName)
    {
        init (logFileName, MAX_DAYS_KEEP_LOG, MAX_SIZE_PER_LOG, MIN_SIZE_PER_LOG, MIN_NUMBER_LOGS, MAX_TOTAL_LOG_STORAGE);
    }

    public ELog (String logBaseName, int maxSaveDays, int maxLogSize, int minLogSize, int minNumFiles, int maxTotalMB)
    {
        init (logBaseName, maxSaveDays, maxLogSize, minLogSize, minNumFiles, maxTotalMB);
    }

    /**
     * This one directory holds both the live log and its archives; openLog creates it if it is
     * absent.
     */
    private final static String LOG_DIR = "c:\\Enabler\\log";
    private final static int MIN_NUMBER_LOGS = 2;
    private final static int MAX_NUMBER_LOGS = 20;
    private final static int MAX_DAYS_KEEP_LOG = 10;
    private final static int MIN_SIZE_PER_LOG = 1000;
    private final static int MAX_SIZE_PER_LOG = 1000 * 1000;
    /**
     * This is the total archive budget in megabytes; init turns it into the maxNumFiles cap.
     */
    private final static int MAX_TOTAL_LOG_STORAGE = 10; // Meg.

    /**
     * This is true between a successful openLog and closeLog; doLog reopens the file whenever it
     * is false.
     */
    private boolean logOpen = false;
    private String baseName;
    private String logFilePath;
    private int minNumFiles = MIN_NUMBER_LOGS;
    private int maxNumFiles = MAX_NUMBER_LOGS;
    private int maxSaveDays = MAX_DAYS_KEEP_LOG;
    private int minLogSize = MIN_SIZE_PER_LOG;
    private int maxLogSize = MAX_SIZE_PER_LOG;
    private LogLevel currLogLevel = LogLevel.NORMAL;
    private FileWriter logFileStream;
    private Lock logLock = new ReentrantLock ();

    private final void init (String logBaseName, int maxSaveDays, int maxLogSize, int minLogSize, int minNumFiles, int maxTotalMB)
    {
        baseName = logBaseName;

        this.maxSaveDays = maxSaveDays;
        this.maxLogSize = maxLogSize;
        this.minLogSize = minLogSize;
        this.minNumFiles = minNumFiles;
        // Converts megabytes to bytes with a 4096-byte margin per megabyte, then divides by the
        // per-file cap. With the defaults, 10 * 1052672 = 10526720 bytes, and 10526720 / 1000000
        // gives 10 files. maxLogSize must be non-zero or the division throws ArithmeticException.
        maxTotalMB *= (1024 * 1024 + 4096);
        maxNumFiles = maxTotalMB / maxLogSize;
    }

    private void openLog () throws IOException
    {
        if (logOpen == false)
        {
            File logDir = new File (ELog.LOG_DIR);
            if (!logDir.exists ())
            {
                logDir.mkdirs ();
            }
            logFilePath = ELog.LOG_DIR + File.separator + baseName + ".log";
            File logFile = new File (logFilePath);
            boolean bExists = logFile.exists ();
            // An existing file is appended to, so earlier lines survive a restart; only a brand
            // new file gets the date header.
            logFileStream = new FileWriter (logFilePath, bExists);
            logOpen = true;
            if (!bExists)
            {
                doNewDateLog ();
            }
        }
    }

    private void closeLog ()
    {
        // Close errors are swallowed. logOpen is left unchanged when no stream was ever opened.
        if (logFileStream != null)
        {
            try
            {
                logFileStream.close ();

            }
            catch (IOException e)
            {
                // Error on Exit
            }
            logOpen = false;
        }
    }

    private void doLog (ELog.LogLevel logLevel, String message)
    {
        // A line passes when its level's ordinal is at least the current one. With DEBUG current,
        // DEBUG and NORMAL lines are written and DETAIL lines are dropped.
        if (logLevel.ordinal () >= currLogLevel.ordinal ())
        {
            logLock.lock ();
            try
            {
                // openLog must run before archiveFiles, which needs logFilePath and may close and
                // reopen the stream itself.
                openLog ();
                archiveFiles ();
                // One Date argument is reused through %1$ for the HH:mm:ss.mmm prefix, giving for
                // example "14:07:09.123 Pump : started".
                logFileStream.write (String.format ("%1$tT.%1$tL %2$s", new Date (), message + '\n')); //$NON-NLS-1$
                logFileStream.flush ();
            }
            catch (IOException Ex)
            {
                // On any open, archive or write failure the stream is closed and this line is
                // lost; the next call tries to reopen.
                closeLog ();
            }
            finally
            {
                logLock.unlock ();
            }
        }
    }

    private void archiveFiles () throws IOException
    {
        File logFile = new File (logFilePath);

        DateTime dtLastMod = new DateTime (logFile.lastModified ());
        // Compares the calendar date of the last modification with today's date.
        boolean differentDay = !dtLastMod.toLocalDate ().equals (LocalDate.now ());

        // Archives when the file exceeds maxLogSize, or when it was last written on an earlier day
        // and holds more than minLogSize bytes. A small file from an earlier day is kept and only
        // gets a new date header.
        if ((logFile.length () > maxLogSize) || ((differentDay) && (logFile.length () > minLogSize)))
        { // This is an archive case
            closeLog ();
            int seq = -1;
            // The archive name carries the last-write time, not the current time, in the form
            // base_yyyyMMdd_HHmm_seq.log.
            String dateName = dtLastMod.toString (DateTimeFormat.forPattern ("yyyyMMdd_HHmm")); //$NON-NLS-1$
            String archiveFileName;
            do
            {
                // seq starts at 0 and steps up until an unused name is found, so two rolls in the
                // same minute get _0 and _1.
                seq++;
                archiveFileName = LOG_DIR + File.separator + String.format ("%s_%s_%s.log", baseName, dateName, Integer.toString (seq)); //$NON-NLS-1$
            }
            while (new File (archiveFileName).exists ());

            // Pruning runs only after a successful rename. If the rename fails, openLog appends to
            // the same oversized file and the next write tries again.
            if (logFile.renameTo (new File (archiveFileName)) == true)
            {
                deleteOldFiles ();
            }
            // The renamed file no longer exists, so openLog creates a new one and writes its date
            // header.
            openLog ();
        }
        else if (differentDay)
        { // new day on last write
            // The line written next updates the modification time, so this header appears once per
            // day.
            doNewDateLog ();
        }
    }

    private int deleteOldFiles ()
    {
        int countDeleted;
        File logDir = new File (LOG_DIR);
        // The regex accepts only archive names that archiveFiles builds for this base name, never
        // the live base.log.
        String[] dirList = logDir.list (new FilenameFilter ()
        {
            public boolean accept (File logDir, String name)
            {
                // Matches only this log's archives, base_yyyyMMdd_HHmm_seq.log.
                return name.matches (Pattern.quote (baseName) + "_\\d{8}_\\d{4}_\\d+\\.log"); //$NON-NLS-1$
            }
        });
        // With minNumFiles or fewer archives nothing is deleted, whatever their age.
        if (dirList.length <= minNumFiles)
        {
            return 0;
        }
        // Entries are sorted newest first by last-modified time. Archives with identical times
        // share one key, so only the last one listed stays in the map.
        TreeMap<DateTime, String> sortedFileList = new TreeMap<DateTime, String> (Collections.reverseOrder ());
        DateTime oldestDate = DateTime.now ();
        oldestDate = oldestDate.minusDays (maxSaveDays); // Oldest time to save

        for (String filename : dirList)
        {
            DateTime fileTime = new DateTime (new File (logDir, filename).lastModified ());
            sortedFileList.put (fileTime, filename);
        }

        countDeleted = 0;
        int fileCount = 0;
        for (Map.Entry<DateTime, String> entry : sortedFileList.entrySet ())
        {

            fileCount++;
            // The newest minNumFiles entries are always kept. Each later entry is deleted if it is
            // older than maxSaveDays or its position exceeds maxNumFiles. For example, with
            // minNumFiles 2, maxNumFiles 10 and 12 recent archives, positions 11 and 12 are
            // deleted.
            if (fileCount > minNumFiles)
            {
                if ((entry.getKey ().compareTo (oldestDate) < 0) || (maxNumFiles < fileCount))
                {
                    (new File (logDir, entry.getValue ())).delete ();
                    countDeleted++;
                }
            }
        }

        return countDeleted;
    }

    private void doNewDateLog () throws IOException
    {
        DateTime curDateTime = DateTime.now ();
        // Needs an open stream. It writes a separator line with the time to hundredths and the
        // long-form date, for a new file and for the first write on a new day.
        logFileStream.write (String.format ("%s *** %s\n", curDateTime.toString (DateTimeFormat.forPattern ("HH:mm:ss.SS")), curDateTime.toString (DateTimeFormat.longDate ()))); //$NON-NLS-1$
    }
}
