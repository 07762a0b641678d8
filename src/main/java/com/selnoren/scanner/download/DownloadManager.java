/*
 * Keeps one in-memory list of download tasks. It mirrors each task into the SQLite-backed
 * TaskStore and hands each task's connection to a RequestPool. On first creation it rebuilds tasks
 * from stored rows: it drops finished, blank-url, stale and duplicate ones and turns interrupted
 * ones into status 5. DownloadTask calls back into addTask, restartTask, updateTask and removeTask
 * as its status changes, and each of these locks the list so that list, store and connection
 * change together. getInstance(Context) must run before getInstance() or the public DownloadTask
 * constructor is used.
 */
package com.selnoren.scanner.download;

import android.content.Context;

import com.selnoren.scanner.http.RequestPool;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DownloadManager {

    /**
     * Read by DownloadTask.setStatus: a task that reaches status 5 while this is true cancels
     * itself instead of being saved.
     */
    private boolean stopped;
    /**
     * Read by DownloadTask.setStatus: a task that reaches status 4 while this is true cancels
     * itself, which removes it from the list and the store.
     */
    private boolean paused;

    /**
     * Tasks are matched by DownloadTask.equals on url and file, and this list object is also the
     * lock that the mutating methods share.
     */
    private LinkedList tasks;

    private RequestPool pool;

    Context context;
 
    private TaskStore store;

    private static DownloadManager instance;

    private DownloadManager(Context aContext) {
        // Publishes the instance before stored tasks are rebuilt, because the DownloadTask
        // constructor used below fetches the manager through getInstance().
        DownloadManager.instance = this;
        this.context = aContext;
        this.pool = new RequestPool();
        this.tasks = new LinkedList();

        this.store = new TaskStore(aContext);

        List recordList = this.store.queryAll();

        for (Iterator it = recordList.iterator(); it.hasNext(); ) {
            TaskRecord element = (TaskRecord) it.next();
            DownloadTask task = new DownloadTask(aContext, element);

            int status = task.getStatus();
            // Rows already at status 4, or whose url is empty after trimming, go to deleteTask
            // instead of the list. A null url does not match this test.
            if (status == 4
                    || task.getUrl() != null && "".equals(task.getUrl().trim())) {
                this.deleteTask(task);
                continue;
            }

            // tasks older than 30 days are dropped
            if (System.currentTimeMillis() - task.getTimestamp() > 30L * 24L * 60L * 60L * 1000L) {
                // The age counts from the timestamp stored with the task, which is set when the
                // task is first created.
                this.deleteTask(task);
                continue;
            }

            // Statuses 1, 2 and 3 become 5, which resume accepts. The task is not yet in the list
            // here, so updateTask does not write this change to the store.
            switch (status) {
                case 1:
                case 2:
                case 3:
                    task.setStatus(5);
                default: break;
            }

            // A record with the same url and file as one already kept goes to deleteTask instead
            // of being added.
            if (!this.isQueued(task)) {
                this.tasks.add(task);
            } else {
                this.deleteTask(task);
            }
        }


        Iterator itr = this.tasks.iterator();
        while (itr.hasNext()) {
             DownloadTask task = (DownloadTask) itr.next();
        }
    }

    /**
     * Returns null until getInstance(Context) has created the manager.
     */
    public static DownloadManager getInstance() {
        return DownloadManager.instance;
    }

    /**
     * Synchronized so that two first callers cannot both build a manager; it stores the
     * application context, not the one passed in.
     */
    public static synchronized DownloadManager getInstance(Context aContext) {
        if (DownloadManager.instance == null) {
            Context appContext = aContext.getApplicationContext();
            DownloadManager.instance = new DownloadManager(appContext);
        }

        return DownloadManager.instance;
    }

    /**
     * A null file becomes an empty path, and the store matches rows on url plus this path.
     */
    private TaskRecord toRecord(DownloadTask aTask) {
        TaskRecord record = new TaskRecord();
        record.url = aTask.getUrl();
        record.path = aTask.getFile() == null ? "" : aTask.getFile().toString();
        record.status = aTask.getStatus();
        record.totalSize = aTask.getTotalSize();
        record.downloaded = aTask.getDownloaded();
        record.etag = aTask.getEtag();
        record.fileName = aTask.getFileName();
        record.mode = aTask.getMode();
        record.extra = aTask.getExtra();
        record.timestamp = aTask.getTimestamp();

        return record;
    }

    /**
     * Any task with the same url and file counts as queued, and this check does not take the list
     * lock.
     */
    public boolean isQueued(DownloadTask aTask) {
        return this.tasks.contains(aTask);
    }
    
    /**
     * Returns the listed task equal to the argument, which may be a different object, or null when
     * none matches.
     */
    public DownloadTask findTask(DownloadTask aTask) {
        DownloadTask ret = null;
        synchronized (this.tasks) {
            for (int i = 0; i < this.tasks.size(); i++) {
                DownloadTask existingTask = (DownloadTask) this.tasks.get(i);
                if (existingTask.equals(aTask)) {
                  return existingTask;
                }
            }
        }
        
        return ret;
    }
    
    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Adds to the list, inserts the row and submits the connection under one lock, with no
     * duplicate check; DownloadTask.start makes that check through findTask.
     */
    void addTask(DownloadTask aTask) {
        synchronized (this.tasks) {
            this.tasks.add(aTask);
            this.store.insert(this.toRecord(aTask));
            pool.submit(aTask.getConnection());
        }
    }
    
    public boolean isStopped() {
        return this.stopped;
    }

    /**
     * Returns the live list itself, so a caller that iterates it while downloads run should lock
     * on it as these methods do.
     */
    public List getTasks() {
        return this.tasks;
    }

    /**
     * Touches the store and the connection only when the task was listed; deleteTask does both
     * regardless, which the constructor needs for rows it never added.
     */
    public void removeTask(DownloadTask aTask) {
        synchronized (this.tasks) {
            if (this.tasks.remove(aTask)) {
                this.store.delete(this.toRecord(aTask));
                aTask.getConnection().cancel();
            }
        }
    }

    public void deleteTask(DownloadTask aTask) {
        synchronized (this.tasks) {
            this.tasks.remove(aTask);
            this.store.delete(this.toRecord(aTask));
            aTask.getConnection().cancel();
        }
    }

    /**
     * Only a listed task is reset and resubmitted to the pool.
     */
    void restartTask(DownloadTask aTask) {
        synchronized (this.tasks) {
            if (this.tasks.contains(aTask)) {
                aTask.getConnection().reset();
                pool.submit(aTask.getConnection());
            }
        }
    }

    /**
     * Saves only while the task is listed, so status changes on an unlisted task stay in memory.
     */
    public void updateTask(DownloadTask aTask) {
        synchronized (this.tasks) {
            if (this.tasks.contains(aTask)) {
                this.store.update(this.toRecord(aTask));
            }
        }
    }
}
