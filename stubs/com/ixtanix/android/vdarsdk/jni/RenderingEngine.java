// Stand-in for the AR SDK's native rendering engine (native renderer absent): draws nothing, runs queued engine work.
package com.ixtanix.android.vdarsdk.jni;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class RenderingEngine {
  private static final RenderingEngine instance = new RenderingEngine();

  private final List<RenderingCallbackJava> callbacks = new CopyOnWriteArrayList<>();
  private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();

  public static RenderingEngine getInstance() {
    return instance;
  }

  public void addRenderingCallback(RenderingCallbackJava callback) {
    callbacks.add(callback);
  }

  void queue(Runnable work) {
    pending.add(work);
  }

  /** Events go to the scripts of displayed content; no content is displayed here. */
  public void postEvent(Event event) {
  }

  /** One rendering pass: runs the engine's queued work; true when there was nothing left to do. */
  public boolean runFor(int frames, double currentTime) {
    boolean idle = pending.isEmpty();
    Runnable work;
    while ((work = pending.poll()) != null) {
      work.run();
    }
    return idle;
  }

  public boolean runFor(int frames) {
    return runFor(frames, System.currentTimeMillis() / 1000.0);
  }

  public void setDisplayDebugMode(boolean enabled) {
  }

  public void stopAllContent() {
  }

  public void unloadRenderingData() {
  }
}
