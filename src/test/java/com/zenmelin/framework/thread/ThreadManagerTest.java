/*
 * Tests the tools that run work beside the caller's thread. ThreadManager in synchronized mode
 * runs its queued actions when start is called and hands back a failure wrapped in another
 * exception. AssistantThreadManager runs an action on a helper thread and rethrows that action's
 * failure from waitFor. The pool is started once before the tests.
 */
package com.zenmelin.framework.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenmelin.framework.MBean.MBeanLoader;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ThreadManagerTest {

	@BeforeClass
	public static void pool() throws Exception {
		// the pool's threads, started as at the program's start (MBeanServlet), idle before use
		MBeanLoader.getMBean(ExThreadPool.class);
		Thread.sleep(500);
	}

	/**
	 * Builds an action that records its name in done, or that fails with the message "failed" when
	 * name is null.
	 */
	private static ThreadAction action(final List done, final String name) {
		return new ThreadAction() {
			public void run() throws Exception {
				if (name == null)
					throw new IllegalStateException("failed");
				done.add(name);
			}
		};
	}

	@Test
	public void synchronizedManagerRunsEveryActionAndHandsBackAFailure() throws Exception {
		List done = new Vector();
		ThreadManager manager = ThreadManager.getInstanceNoTx(ThreadManager.SYNCHRONIZED, ThreadManager.ACTION_MANUALSTART);
		manager.addThreadAction(action(done, "a"));
		manager.addThreadAction(action(done, "b"));
		manager.start();
		// Both actions had finished before start returned, since this manager waits for them.
		assertEquals(2, done.size());

		manager = ThreadManager.getInstanceNoTx(ThreadManager.SYNCHRONIZED, ThreadManager.ACTION_MANUALSTART);
		manager.addThreadAction(action(done, null));
		try {
			manager.start();
			assertTrue(false);
		} catch (RuntimeException e) {
			// The action's exception arrives as the cause of a RuntimeException and is not thrown
			// as itself.
			assertEquals("failed", e.getCause().getMessage());
		}

		try {
			// 5 is not one of the manager types, so getInstanceNoTx refuses it.
			ThreadManager.getInstanceNoTx(5, ThreadManager.ACTION_MANUALSTART);
			assertTrue(false);
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("线程管理器类型只能是"));
		}
	}

	@Test
	public void assistantThreadRunsBesideTheCallerAndWaitForRethrows() throws Throwable {
		final List done = new Vector();
		AssistantThreadManager.assistant(new AssistantThreadAction() {
			public void doAction() {
				done.add(Thread.currentThread().getName());
			}
		});
		AssistantThreadManager.waitFor();
		// The helper thread is named "assistant " followed by the caller's thread name.
		assertEquals("assistant " + Thread.currentThread().getName(), done.get(0));

		final int[] runs = new int[1];
		AssistantThreadManager.assistant(new AssistantThreadAction() {
			public void doAction() {
				runs[0]++;
				throw new IllegalStateException("assistant failed");
			}
		});
		// a failing action runs once, and its failure waits for a later waitFor
		Thread.sleep(100);
		try {
			AssistantThreadManager.waitFor();
			assertTrue(false);
		} catch (IllegalStateException e) {
			// waitFor rethrows the action's own exception without wrapping it.
			assertEquals("assistant failed", e.getMessage());
		}
		assertEquals(1, runs[0]);
	}
}
