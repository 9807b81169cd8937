/*
 * Holds one shared cached thread pool, so each submitted backend task runs on a reused or new
 * worker thread, never on the caller's.
 */
package com.briretix.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs backend calls off the main thread.
 */
public class ThriftService {
	static ThriftService instance = new ThriftService();
	ExecutorService pool = Executors.newCachedThreadPool();

	public static ThriftService getInstance() {
		return instance;
	}

	public void executor(Runnable task) {
		pool.execute(task);
	}
}
