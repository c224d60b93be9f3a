/*
 * Lets delayed runnables be posted on an Android Handler and later cancelled by instance.
 * postDelayed wraps each runnable in a TaskNode, links it right after a sentinel in a doubly
 * linked list guarded by one shared lock, and posts the node's WeakTask. While a node is linked,
 * the list holds the only strong references to the runnable and the node; the WeakTask holds only
 * weak ones. remove finds the node for that runnable, unlinks it and cancels its WeakTask; a
 * WeakTask that runs unlinks its own node first.
 */
package handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DelayedHandler {
	
	/**
	 * One lock shared by the sentinel and every node, so insert, unlink and takeTask on any node
	 * exclude one another.
	 */
	private Lock lock = new ReentrantLock();
	/**
	 * Head with no runnable that is never unlinked; new nodes go directly after it, so the list
	 * runs newest first.
	 */
	final TaskNode sentinel = new TaskNode(lock, null);
	private final CallbackHandler handler = new CallbackHandler();
	
	
	private WeakTask newTask(Runnable r) {
		if (r == null) {
			// Thrown before any node is created, so a null runnable never enters the list.
			throw new NullPointerException("Runnable can't be null");
		}
		TaskNode node = new TaskNode(lock, r);
		sentinel.insert(node);
		return node.task;
	}
	
	
	/**
	 * Only the first match, the newest post of r, is taken, so a runnable posted twice needs two
	 * remove calls; an unknown r cancels nothing.
	 */
	public final void remove(Runnable r) {
		WeakTask task = sentinel.takeTask(r);
		if (task != null)handler.removeCallbacks(task);
	}
	
	public final boolean postDelayed(Runnable r, long delayMillis) {
		return handler.postDelayed(newTask(r), delayMillis);
	}		
	
	
	
	   
    // Lock-guarded doubly linked list node that keeps a posted runnable strongly reachable
    // until it runs or is removed.
    static class TaskNode {	
    	TaskNode prev, next;
    	final Runnable runnable;	
    	Lock lock;
    	final WeakTask task;
    	public TaskNode(Lock lock, Runnable runnable) {  
    		this.runnable = runnable;
    		this.lock = lock;
    		this.task = new WeakTask(new WeakReference<>(runnable), new WeakReference<>(this));
	    } 
    	
    	
    	
    	
    	/**
    	 * The lock is reentrant, so takeTask can call this while holding it; unlinking an already
    	 * unlinked node changes nothing because prev and next are null.
    	 */
    	public WeakTask unlink() {
    		lock.lock();
    		try {
		    	if (prev != null)prev.next = next;
		    	if (next != null)next.prev = prev;
		    	prev = next = null;
		    } 
    		finally {
    			lock.unlock();
    		}
		    return task;
	    }
    	
    	public WeakTask takeTask(Runnable r) {
    		lock.lock();
    		try {
		    	// Starts after the sentinel and compares by reference, not equals.
		    	for(TaskNode node = next; node != null; node = node.next) {
		    		if (node.runnable == r)return node.unlink();
		    	}
		    	return null;
    		}
    		finally {
    			lock.unlock();
    		}
	    }
    	
    	
	    public void insert(TaskNode node) {
	    	lock.lock();
    		try {
		    // Example: with sentinel→A, inserting B gives sentinel→B→A, with B.prev as the
		    // sentinel and A.prev as B.
		    if (next != null)next.prev = node;
		    node.next = next;
		    next = node;
		    node.prev = this;
    		}
    		finally {
    			lock.unlock();
    		}
	    }
	    
	    
	    
    }    
    
    

	
	private static class CallbackHandler extends Handler {
		
		/**
		 * Final and set to null, so handleMessage returns at its first check; posted runnables
		 * still run because Handler dispatches a message's callback directly.
		 */
		private final WeakReference<Callback> callbackRef = null;
		
		CallbackHandler() {
			super();
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (callbackRef == null)return;
			Callback callback = callbackRef.get();
			if (callback == null)return;
			callback.handleMessage(msg);
		}
	}	
	
    
    
    // Posted to the handler in place of the runnable; unlinks its node before running.
    static class WeakTask implements Runnable {	
        private final WeakReference<Runnable> runnableRef;
	    private final WeakReference<TaskNode> nodeRef;
	    
	    WeakTask(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {  
		    this.runnableRef = runnableRef;
		    this.nodeRef = nodeRef;
	    } 
		    
		@Override	
        public void run() {
            // Either target may already be cleared once its node was unlinked and collected; a
            // cleared runnable is then skipped.
            Runnable r = runnableRef.get();
            TaskNode node = nodeRef.get();
            // Unlinking before running drops the list's strong hold, so a node that has run no
            // longer matches in remove.
            if (node != null)node.unlink();
            if (r != null) {
                r.run();
            }
        }
    }	
    
}
