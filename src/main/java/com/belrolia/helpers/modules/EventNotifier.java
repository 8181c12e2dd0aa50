package com.belrolia.helpers.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide events identified by an int. Handlers are called synchronously, on the thread that
 * calls notify.
 */
public class EventNotifier {

	public interface EventHandler {
		/**
		 * Called when an event the handler is registered for is notified.
		 * @param eventType
		 *            The event.
		 * @param arg
		 *            The argument given to notify, or null.
		 */
		void onEventArisen(int eventType, Object arg);
	}

	/**
	 * The map and the lists are not synchronized, so register, unregister and notify must run on
	 * one thread.
	 */
	private static HashMap<Integer, List<EventHandler>> mHandlers = new HashMap<Integer, List<EventHandler>>();

	public static void register(int eventType, EventHandler handler) {
		List<EventHandler> handlers = mHandlers.get(eventType);
		if (handlers == null) {
			handlers = new ArrayList<EventHandler>();
			mHandlers.put(eventType, handlers);
		}
		// Duplicates are kept: a handler registered twice is called twice.
		handlers.add(handler);
	}

	public static void unregister(int eventType, EventHandler handler) {
		List<EventHandler> handlers = mHandlers.get(eventType);
		if (handlers != null) {
			// Removes a single registration. An emptied list stays in the map.
			handlers.remove(handler);
		}
	}

	public static void notify(int eventType) {
		notify(eventType, null);
	}

	public static void notify(int eventType, Object arg) {
		List<EventHandler> handlers = mHandlers.get(eventType);
		if (handlers == null) {
			return;
		}
		// A copy, since handlers may register, unregister or notify again while being called.
		for (EventHandler handler : new ArrayList<EventHandler>(handlers)) {
			handler.onEventArisen(eventType, arg);
		}
	}

}
