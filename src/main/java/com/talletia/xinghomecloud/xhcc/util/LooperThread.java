/*
 * Runs a Looper on its own thread and, by reflection, builds a Handler of a caller-chosen class
 * bound to that Looper through a constructor that takes a Looper. Callers start the thread and
 * call waitUntilReady before using the handler. Both the looper and the ready flag are published
 * under the thread's own monitor with notifyAll. quitLooper waits for the looper and stops its
 * loop, after which run sets threadId to -1.
 */
package com.talletia.xinghomecloud.xhcc.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class LooperThread extends Thread {
  volatile boolean ready = false;
  int priority = Process.THREAD_PRIORITY_DEFAULT;
  int threadId;
  Looper looper;
  Handler handler;
  Class<? extends Handler> handlerClass;

  public LooperThread(String name, Class<? extends Handler> handlerClass) {
    super(name);
    this.handlerClass = handlerClass;
  }

  public final void waitUntilReady() {
    synchronized (this) {
      while (!this.ready) {
        try {
          wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public final void run() {
    threadId = Process.myTid();
    Looper.prepare();
    synchronized (this) {
      looper = Looper.myLooper();
      notifyAll();
    }
    Process.setThreadPriority(priority);
    try {
      // If the class has no public Looper constructor or construction fails, the exception is
      // printed and handler stays null, but ready is still set, so waiting callers do not hang.
      Constructor<? extends Handler> constructor=handlerClass.getConstructor(Looper.class);
      handler = (Handler)constructor.newInstance(looper);
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    synchronized (this) {
      ready = true;
      notifyAll();
    }

    Looper.loop();
    threadId = -1;
  }

  private Looper getLooperBlocking() {
    if (!isAlive()) {
      return null;
    }

    synchronized (LooperThread.this) {
      // Waits while the thread is alive but has not yet stored its looper; a thread that has not
      // started or has already ended returns null.
      while (isAlive() && looper == null) {
        try {
          wait();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
    return looper;
  }

  public final boolean quitLooper() {
    Looper looper = getLooperBlocking();
    if (looper != null) {
      looper.quit();
      return true;
    }
    return false;
  }
}
