// 宿主服务器（taurus 框架）的替身：只提供定时器池
package com.taurus.permanent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TPServer {

	private static final TPServer instance = new TPServer();

	private final ScheduledExecutorService timerPool = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "timer");
		thread.setDaemon(true);
		return thread;
	});

	public static TPServer me() {
		return instance;
	}

	public ScheduledExecutorService getTimerPool() {
		return timerPool;
	}
}
