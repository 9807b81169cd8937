/*
 * Receives the outcome of one DynamicClient task: success with the returned value, or error, once
 * per run.
 */
package com.briretix.service;

/**
 * The answer of one backend call, given on the worker thread that made it.
 */
public interface ExecutorCallback {
	void success(Object result);

	/** The service's own TBriretixException as it came, or the transport's error. */
	void error(Exception e);
}
