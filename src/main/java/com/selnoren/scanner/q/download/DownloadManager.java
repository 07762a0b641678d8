/*
 * Keeps the single in-memory list of download tasks, stores each change through DownloadDao and
 * hands connections to a Scheduler. On first creation it rebuilds tasks from stored rows. Each
 * list change and its matching database write happen together while the list's lock is held.
 * DownloadTask calls back in through addTask, removeTask, retryTask and updateTask, and its public
 * constructor needs getInstance(Context) to have run first.
 */
package com.selnoren.scanner.q.download;

import android.content.Context;

import com.selnoren.scanner.preview2.net.Scheduler;

import java.util.LinkedList;
import java.util.List;

public class DownloadManager {

	private static DownloadManager instance;

	private Scheduler scheduler;
	private LinkedList<DownloadTask> tasks;
	private DownloadDao dao;
	private boolean autoRemoveDone, autoRemoveFailed;
	Context context;

	private DownloadManager(Context context) {

		// The instance is set before any stored tasks are rebuilt, because the DownloadTask
		// constructor reads it through getInstance().
		instance = this;
		this.context = context;
		scheduler = new Scheduler();
		tasks = new LinkedList<>();
		dao = new DownloadDao(context);

		List<DownloadInfo> infos = dao.queryAll();
		for (DownloadInfo info : infos) {
			DownloadTask task = new DownloadTask(context, info);
			int state = task.getState();
			// Completed tasks are left out. Tasks stored in states 1, 2 or 3 are marked failed
			// (5), so that retry can restart them.
			if (state != 4) {
				switch (state) {
					case 1:
					case 2:
					case 3:
						// Here setState runs before tasks.add, so updateTask finds no match and
						// the stored row keeps its old state.
						task.setState(5);
						break;
					default:
						break;
				}
				tasks.add(task);
			}
		}

		for (DownloadTask task : tasks) {
		}

	}

	/**
	 * Returns null until getInstance(Context) has created the manager.
	 */
	public static DownloadManager getInstance() {
		return instance;
	}

	public synchronized static DownloadManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, not the caller's own context.
			context = context.getApplicationContext();
			instance = new DownloadManager(context);
		}
		return instance;
	}

	private DownloadInfo toInfo(DownloadTask task) {
		DownloadInfo info = new DownloadInfo();
		info.key = task.getKey();
		// A task with no file is stored with an empty path.
		info.path = task.getFile() == null ? "" : task.getFile().toString();
		info.state = task.getState();
		info.total = task.resolveTotalLength();
		info.downloaded = task.getDownloaded();
		info.etag = task.getEtag();
		info.fileName = task.getFileName();
		info.mode = task.getMode();
		info.url = task.getUrl();
		return info;
	}

	/**
	 * Matching uses DownloadTask.equals, which compares key and file, and the method returns the
	 * task already in the list, not its argument.
	 */
	public DownloadTask findTask(DownloadTask task) {
		synchronized (tasks) {
			for (int i = 0; i < tasks.size(); i++) {
				if (tasks.get(i).equals(task)) {
					return tasks.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * The task is put in the list, stored as a new row and has its connection scheduled, all while
	 * the list is locked.
	 */
	void addTask(DownloadTask task) {
		synchronized (tasks) {
			tasks.add(task);
			dao.insert(toInfo(task));
			scheduler.schedule(task.getConnection());
		}
	}

	public boolean isAutoRemoveDone() {
		return autoRemoveDone;
	}

	/**
	 * Only a task that is actually in the list has its row deleted and its connection
	 * disconnected.
	 */
	public void removeTask(DownloadTask task) {
		synchronized (tasks) {
			if (tasks.remove(task)) {
				dao.delete(toInfo(task));
				task.getConnection().disconnect();
			}
		}
	}

	public boolean isAutoRemoveFailed() {
		return autoRemoveFailed;
	}

	/**
	 * Returns the internal list itself, so other threads can change it while a caller reads it.
	 */
	public List getTasks() {
		return tasks;
	}

	// for the files that failed in previous downloading attempts
	void retryTask(DownloadTask task) {
		synchronized (tasks) {
			if (tasks.contains(task)) {
				// The connection is reconnected before it is scheduled again; a task no longer in
				// the list is skipped.
				task.getConnection().reconnect();
				scheduler.schedule(task.getConnection());
			}
		}
	}

	/**
	 * Only tasks in the list are saved, so a removed task's state changes do not reach the
	 * database.
	 */
	public void updateTask(DownloadTask task) {
		synchronized (tasks) {
			if (tasks.contains(task)) {
				dao.update(toInfo(task));
			}
		}
	}
}
