/*
 * Background thread that prepares data for WelcomeActivity: with resetData it migrates the SD card
 * directories, otherwise it copies files from dataFile. In both cases it then deletes the backup
 * for dataFile and sends message 0 to delayHandler.
 */
package com.selnoren.scanner;

import java.io.File;

import com.selnoren.scanner.db.backup.BackupManager;

class LoadDataThread extends Thread
{
    private final File dataFile;
    private final boolean resetData;
    final WelcomeActivity welcomeActivity;

    LoadDataThread(WelcomeActivity welcomeActivity, boolean resetData, File dataFile)
    {
        super();
        this.welcomeActivity = welcomeActivity;
        this.resetData = resetData;
        this.dataFile = dataFile;
    }

    @Override
    public void run()
    {
        if (resetData)
            welcomeActivity.migrateSdCardDirs();
        else
            welcomeActivity.copyFiles(dataFile);
        BackupManager.getInstance().deleteBackup(dataFile);
        // Sent last, so the handler only proceeds after the data work and the backup removal have
        // finished.
        welcomeActivity.delayHandler.sendEmptyMessage(0);
    }
}
