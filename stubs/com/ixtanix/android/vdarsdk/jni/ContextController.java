// Stand-in for the AR SDK's native context database (native library absent): contexts kept in memory.
package com.ixtanix.android.vdarsdk.jni;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContextController {

  /** The engine's event journal: callbacks by system event. */
  public static class Journal {
    private final Map<Integer, List<JournalCallbackJava>> callbacks = new LinkedHashMap<>();

    public synchronized void addJournalCallback(int systemEvent, JournalCallbackJava callback) {
      List<JournalCallbackJava> list = callbacks.get(systemEvent);
      if (list == null) {
        list = new CopyOnWriteArrayList<>();
        callbacks.put(systemEvent, list);
      }
      list.add(callback);
    }

    /** Records an event the engine raised and hands its JSON payload to the callbacks. */
    public void postEvent(int systemEvent, String json) {
      List<JournalCallbackJava> list;
      synchronized (this) {
        list = callbacks.get(systemEvent);
      }
      if (list != null) {
        for (JournalCallbackJava callback : list) {
          callback.run(json);
        }
      }
    }
  }

  private static final ContextController instance = new ContextController();

  private final Map<String, VDARSDKEngineJNI.ContextData> contexts = new LinkedHashMap<>();
  private final Set<String> disabled = new HashSet<>();
  private final Journal journal = new Journal();
  private final List<ContextNotification> notifications = new CopyOnWriteArrayList<>();
  private Map<String, List<String>> tagContextMapping = new LinkedHashMap<>();

  public static ContextController getInstance() {
    return instance;
  }

  public Journal getJournal() {
    return journal;
  }

  synchronized VDARSDKEngineJNI.ContextData find(String contextId) {
    return contextId == null ? null : contexts.get(contextId);
  }

  synchronized List<String> ids() {
    return new ArrayList<>(contexts.keySet());
  }

  /**
   * Inserts the downloaded package of a context; the completion runs on the next rendering pass,
   * as the engine inserts on its rendering thread.
   */
  public boolean addContext(String packagePath, String remoteId, Runnable completion) {
    if (remoteId == null || remoteId.isEmpty() || !new File(packagePath).isFile()) {
      return false;
    }
    VDARSDKEngineJNI.ContextData c = new VDARSDKEngineJNI.ContextData();
    c.contextId = remoteId;
    c.remoteId = remoteId;
    c.path = SDKController.getInstance().getDatabaseDir() + "/" + remoteId;
    c.lastUpdated = System.currentTimeMillis() / 1000;
    new File(c.path).mkdirs();
    synchronized (this) {
      contexts.put(remoteId, c);
    }
    RenderingEngine.getInstance().queue(completion);
    return true;
  }

  public synchronized boolean shouldUpdateContext(String contextId, long lastModified) {
    VDARSDKEngineJNI.ContextData c = contexts.get(contextId);
    return c == null || c.lastUpdated < lastModified;
  }

  public synchronized String getContextPath(String contextId) {
    VDARSDKEngineJNI.ContextData c = contexts.get(contextId);
    return c == null ? null : c.path;
  }

  public synchronized void getContextIDs(StringVector ids) {
    for (String id : contexts.keySet()) {
      ids.add(id);
    }
  }

  /** A loaded context, or null when the database holds none with this id. */
  public Context loadContext(String contextId) {
    Context context = getContext(contextId);
    if (context != null) {
      context.load();
    }
    return context;
  }

  public Context getContext(String contextId) {
    VDARSDKEngineJNI.ContextData c = find(contextId);
    return c == null ? null : new Context(VDARSDKEngineJNI.register(c), true);
  }

  public List<ContextNotification> getContextNotifications() {
    return notifications;
  }

  public synchronized void cancelPreview() {
    for (VDARSDKEngineJNI.ContextData c : contexts.values()) {
      c.active = false;
    }
  }

  public synchronized void unloadAllNonRootContexts() {
    for (VDARSDKEngineJNI.ContextData c : contexts.values()) {
      c.loaded = false;
      c.active = false;
    }
  }

  public synchronized void setTagContextMapping(StringVectorStringUnorderedMap mapping) {
    Map<String, List<String>> copy = new LinkedHashMap<>();
    StringVectorStringUnorderedMapIterator it = mapping.iterator();
    while (it.hasNext()) {
      StringVectorStringUnorderedMapIteratorElement e = it.next();
      List<String> ids = new ArrayList<>();
      for (Object id : e.getValue()) {
        ids.add((String) id);
      }
      copy.put(e.getKey(), ids);
    }
    tagContextMapping = copy;
  }

  public synchronized void disableContext(String contextId) {
    disabled.add(contextId);
  }

  public synchronized void enableContext(String contextId) {
    disabled.remove(contextId);
  }

  public synchronized void disableContexts() {
    disabled.addAll(contexts.keySet());
  }

  public synchronized void enableContextsWithTags(StringVector tags) {
    for (Object tag : tags) {
      List<String> ids = tagContextMapping.get(tag);
      if (ids != null) {
        disabled.removeAll(ids);
      }
    }
  }
}
