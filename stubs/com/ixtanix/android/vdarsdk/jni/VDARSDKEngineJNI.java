// Stand-in for the AR SDK's native JNI layer (libVDARSDKEngine): "native" objects live in a Java handle table.
package com.ixtanix.android.vdarsdk.jni;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class VDARSDKEngineJNI {

  private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
  private static final AtomicLong nextHandle = new AtomicLong(1);

  /** A context of the engine's database, as Context proxies see it. */
  static class ContextData {
    String contextId;
    String remoteId;
    String path;
    String name = "";
    String desc = "";
    String previewImageURL = "";
    String notifTitle = "";
    String notifMessage = "";
    long lastUpdated;
    final List<String> files = new ArrayList<>();
    boolean error;
    boolean loaded;
    boolean active;
    boolean ignored;
  }

  static class SensorControllerData {
    boolean processing;
    boolean blocked;
  }

  static class AnnotationData {
    boolean shown;
    boolean playing;
  }

  /** Position of an iterator over a vector, or over a map's entries. */
  private static class Cursor {
    final List<?> list;
    final Iterator<? extends Map.Entry<String, ?>> entries;
    int pos;

    Cursor(List<?> list) {
      this.list = list;
      this.entries = null;
    }

    Cursor(Map<String, ?> map) {
      this.list = null;
      this.entries = map.entrySet().iterator();
    }
  }

  static long register(Object o) {
    long handle = nextHandle.getAndIncrement();
    objects.put(handle, o);
    return handle;
  }

  @SuppressWarnings("unchecked")
  static <T> T object(long handle) {
    Object o = objects.get(handle);
    if (o == null) {
      throw new NullPointerException("invalid native handle " + handle);
    }
    return (T) o;
  }

  private static void free(long handle) {
    objects.remove(handle);
  }

  private static List<String> strings(long h) {
    return object(h);
  }

  private static List<Long> longs(long h) {
    return object(h);
  }

  private static Map<String, String> stringMap(long h) {
    return object(h);
  }

  private static Map<String, Long> vectorMap(long h) {
    return object(h);
  }

  private static ContextData context(long h) {
    return object(h);
  }

  // StringVector

  public static long new_StringVector() {
    return register(new ArrayList<String>());
  }

  public static void delete_StringVector(long h) {
    free(h);
  }

  public static long StringVector_size(long h, StringVector self) {
    return strings(h).size();
  }

  /**
   * Returns the element count, so in this stub capacity never exceeds size, even after
   * StringVector_reserve. SWIG's std::vector wrapper is different: its capacity() reports the C++
   * vector's allocated capacity, which can be larger than its size.
   */
  public static long StringVector_capacity(long h, StringVector self) {
    return strings(h).size();
  }

  public static void StringVector_reserve(long h, StringVector self, long n) {
    ((ArrayList<String>) strings(h)).ensureCapacity((int) n);
  }

  public static boolean StringVector_isEmpty(long h, StringVector self) {
    return strings(h).isEmpty();
  }

  public static void StringVector_clear(long h, StringVector self) {
    strings(h).clear();
  }

  public static void StringVector_add(long h, StringVector self, String x) {
    strings(h).add(x);
  }

  public static String StringVector_get(long h, StringVector self, int i) {
    return strings(h).get(i);
  }

  public static void StringVector_set(long h, StringVector self, int i, String val) {
    strings(h).set(i, val);
  }

  public static long StringVector_iterator(long h, StringVector self) {
    return register(new Cursor(strings(h)));
  }

  public static long new_StringVectorIterator(long v, StringVector vector) {
    return register(new Cursor(strings(v)));
  }

  public static void delete_StringVectorIterator(long h) {
    free(h);
  }

  public static boolean StringVectorIterator_hasNext(long h, StringVectorIterator self) {
    Cursor c = object(h);
    return c.pos < c.list.size();
  }

  public static String StringVectorIterator_next_cpp(long h, StringVectorIterator self) {
    Cursor c = object(h);
    return (String) c.list.get(c.pos++);
  }

  public static void StringVectorIterator_remove(long h, StringVectorIterator self) {
    Cursor c = object(h);
    c.list.remove(--c.pos);
  }

  // UnsignedIntVector

  public static long new_UnsignedIntVector() {
    return register(new ArrayList<Long>());
  }

  public static void delete_UnsignedIntVector(long h) {
    free(h);
  }

  public static long UnsignedIntVector_size(long h, UnsignedIntVector self) {
    return longs(h).size();
  }

  /**
   * As with StringVector_capacity, this reports the size rather than the allocated capacity that a
   * C++ std::vector keeps, which reserve can make larger than the size.
   */
  public static long UnsignedIntVector_capacity(long h, UnsignedIntVector self) {
    return longs(h).size();
  }

  public static void UnsignedIntVector_reserve(long h, UnsignedIntVector self, long n) {
    ((ArrayList<Long>) longs(h)).ensureCapacity((int) n);
  }

  public static boolean UnsignedIntVector_isEmpty(long h, UnsignedIntVector self) {
    return longs(h).isEmpty();
  }

  public static void UnsignedIntVector_clear(long h, UnsignedIntVector self) {
    longs(h).clear();
  }

  public static void UnsignedIntVector_add(long h, UnsignedIntVector self, long x) {
    longs(h).add(x & 0xFFFFFFFFL);
  }

  public static long UnsignedIntVector_get(long h, UnsignedIntVector self, int i) {
    return longs(h).get(i);
  }

  public static void UnsignedIntVector_set(long h, UnsignedIntVector self, int i, long val) {
    longs(h).set(i, val & 0xFFFFFFFFL);
  }

  public static long UnsignedIntVector_iterator(long h, UnsignedIntVector self) {
    return register(new Cursor(longs(h)));
  }

  public static long new_UnsignedIntVectorIterator(long v, UnsignedIntVector vector) {
    return register(new Cursor(longs(v)));
  }

  public static void delete_UnsignedIntVectorIterator(long h) {
    free(h);
  }

  public static boolean UnsignedIntVectorIterator_hasNext(long h, UnsignedIntVectorIterator self) {
    Cursor c = object(h);
    return c.pos < c.list.size();
  }

  public static long UnsignedIntVectorIterator_next_cpp(long h, UnsignedIntVectorIterator self) {
    Cursor c = object(h);
    return (Long) c.list.get(c.pos++);
  }

  public static void UnsignedIntVectorIterator_remove(long h, UnsignedIntVectorIterator self) {
    Cursor c = object(h);
    c.list.remove(--c.pos);
  }

  // StringStringMap (an ordered std::map)

  public static long new_StringStringMap__SWIG_0() {
    return register(new TreeMap<String, String>());
  }

  public static long new_StringStringMap__SWIG_1(long other, StringStringMap otherMap) {
    return register(new TreeMap<String, String>(stringMap(other)));
  }

  public static void delete_StringStringMap(long h) {
    free(h);
  }

  public static long StringStringMap_size(long h, StringStringMap self) {
    return stringMap(h).size();
  }

  public static boolean StringStringMap_empty(long h, StringStringMap self) {
    return stringMap(h).isEmpty();
  }

  public static void StringStringMap_clear(long h, StringStringMap self) {
    stringMap(h).clear();
  }

  public static long StringStringMap_iterator(long h, StringStringMap self) {
    return register(new Cursor(stringMap(h)));
  }

  public static String StringStringMap_get(long h, StringStringMap self, String key) {
    Map<String, String> map = stringMap(h);
    if (!map.containsKey(key)) {
      throw new IndexOutOfBoundsException("key not found");
    }
    return map.get(key);
  }

  public static void StringStringMap_set(long h, StringStringMap self, String key, String x) {
    stringMap(h).put(key, x);
  }

  public static void StringStringMap_del(long h, StringStringMap self, String key) {
    if (stringMap(h).remove(key) == null) {
      throw new IndexOutOfBoundsException("key not found");
    }
  }

  public static boolean StringStringMap_has_key(long h, StringStringMap self, String key) {
    return stringMap(h).containsKey(key);
  }

  public static long new_StringStringMapIterator(long v, StringStringMap map) {
    return register(new Cursor(stringMap(v)));
  }

  public static void delete_StringStringMapIterator(long h) {
    free(h);
  }

  public static boolean StringStringMapIterator_hasNext(long h, StringStringMapIterator self) {
    Cursor c = object(h);
    return c.entries.hasNext();
  }

  public static long StringStringMapIterator_next(long h, StringStringMapIterator self) {
    Cursor c = object(h);
    Map.Entry<String, ?> e = c.entries.next();
    return register(new AbstractMap.SimpleEntry<String, Object>(e.getKey(), e.getValue()));
  }

  public static void StringStringMapIterator_remove(long h, StringStringMapIterator self) {
    Cursor c = object(h);
    c.entries.remove();
  }

  public static long new_StringStringMapIteratorElement(String key, String value) {
    return register(new AbstractMap.SimpleEntry<String, Object>(key, value));
  }

  public static void delete_StringStringMapIteratorElement(long h) {
    free(h);
  }

  public static String StringStringMapIteratorElement_key_get(long h, StringStringMapIteratorElement self) {
    Map.Entry<String, Object> e = object(h);
    return e.getKey();
  }

  public static String StringStringMapIteratorElement_value_get(long h, StringStringMapIteratorElement self) {
    Map.Entry<String, Object> e = object(h);
    return (String) e.getValue();
  }

  // StringVectorStringUnorderedMap: values are vectors of their own, copied in on set

  public static long new_StringVectorStringUnorderedMap__SWIG_0() {
    return register(new HashMap<String, Long>());
  }

  public static long new_StringVectorStringUnorderedMap__SWIG_1(long other, StringVectorStringUnorderedMap otherMap) {
    Map<String, Long> copy = new HashMap<>();
    for (Map.Entry<String, Long> e : vectorMap(other).entrySet()) {
      copy.put(e.getKey(), register(new ArrayList<>(strings(e.getValue()))));
    }
    return register(copy);
  }

  public static void delete_StringVectorStringUnorderedMap(long h) {
    for (Long v : vectorMap(h).values()) {
      free(v);
    }
    free(h);
  }

  public static long StringVectorStringUnorderedMap_size(long h, StringVectorStringUnorderedMap self) {
    return vectorMap(h).size();
  }

  public static boolean StringVectorStringUnorderedMap_empty(long h, StringVectorStringUnorderedMap self) {
    return vectorMap(h).isEmpty();
  }

  public static void StringVectorStringUnorderedMap_clear(long h, StringVectorStringUnorderedMap self) {
    for (Long v : vectorMap(h).values()) {
      free(v);
    }
    vectorMap(h).clear();
  }

  public static long StringVectorStringUnorderedMap_iterator(long h, StringVectorStringUnorderedMap self) {
    return register(new Cursor(vectorMap(h)));
  }

  public static long StringVectorStringUnorderedMap_get(long h, StringVectorStringUnorderedMap self, String key) {
    Long v = vectorMap(h).get(key);
    if (v == null) {
      throw new IndexOutOfBoundsException("key not found");
    }
    return v;
  }

  public static void StringVectorStringUnorderedMap_set(long h, StringVectorStringUnorderedMap self, String key, long x, StringVector xVector) {
    Long old = vectorMap(h).put(key, register(new ArrayList<>(strings(x))));
    if (old != null) {
      free(old);
    }
  }

  public static void StringVectorStringUnorderedMap_del(long h, StringVectorStringUnorderedMap self, String key) {
    Long old = vectorMap(h).remove(key);
    if (old == null) {
      throw new IndexOutOfBoundsException("key not found");
    }
    free(old);
  }

  public static boolean StringVectorStringUnorderedMap_has_key(long h, StringVectorStringUnorderedMap self, String key) {
    return vectorMap(h).containsKey(key);
  }

  public static long new_StringVectorStringUnorderedMapIterator(long v, StringVectorStringUnorderedMap map) {
    return register(new Cursor(vectorMap(v)));
  }

  public static void delete_StringVectorStringUnorderedMapIterator(long h) {
    free(h);
  }

  public static boolean StringVectorStringUnorderedMapIterator_hasNext(long h, StringVectorStringUnorderedMapIterator self) {
    Cursor c = object(h);
    return c.entries.hasNext();
  }

  public static long StringVectorStringUnorderedMapIterator_next(long h, StringVectorStringUnorderedMapIterator self) {
    Cursor c = object(h);
    Map.Entry<String, ?> e = c.entries.next();
    return register(new AbstractMap.SimpleEntry<String, Object>(e.getKey(), e.getValue()));
  }

  public static void StringVectorStringUnorderedMapIterator_remove(long h, StringVectorStringUnorderedMapIterator self) {
    Cursor c = object(h);
    c.entries.remove();
  }

  public static long new_StringVectorStringUnorderedMapIteratorElement(String key, long value, StringVector valueVector) {
    return register(new AbstractMap.SimpleEntry<String, Object>(key, value));
  }

  public static void delete_StringVectorStringUnorderedMapIteratorElement(long h) {
    free(h);
  }

  public static String StringVectorStringUnorderedMapIteratorElement_key_get(long h, StringVectorStringUnorderedMapIteratorElement self) {
    Map.Entry<String, Object> e = object(h);
    return e.getKey();
  }

  public static long StringVectorStringUnorderedMapIteratorElement_value_get(long h, StringVectorStringUnorderedMapIteratorElement self) {
    Map.Entry<String, Object> e = object(h);
    return (Long) e.getValue();
  }

  // Context: a context of the ContextController's database, looked up by id (an error context when it is not there)

  public static long new_Context(String url, String contextId) {
    ContextData c = ContextController.getInstance().find(contextId);
    if (c == null) {
      c = new ContextData();
      c.contextId = contextId;
      c.remoteId = "";
      c.path = url;
      c.error = true;
    }
    return register(c);
  }

  public static long Context_SWIGUpcast(long h) {
    return h;
  }

  public static void delete_Context(long h) {
    free(h);
  }

  public static boolean Context_load(long h, Context self) {
    ContextData c = context(h);
    c.loaded = !c.error;
    return c.loaded;
  }

  public static boolean Context_run(long h, Context self) {
    ContextData c = context(h);
    return !c.error && !c.ignored;
  }

  public static String Context_getContextPath(long h, Context self) {
    return context(h).path;
  }

  public static boolean Context_hasError(long h, Context self) {
    return context(h).error;
  }

  public static String Context_getRemoteId(long h, Context self) {
    return context(h).remoteId;
  }

  public static String Context_getContextId(long h, Context self) {
    return context(h).contextId;
  }

  public static String Context_getName(long h, Context self) {
    return context(h).name;
  }

  public static String Context_getDesc(long h, Context self) {
    return context(h).desc;
  }

  public static long Context_getLastUpdated(long h, Context self) {
    return context(h).lastUpdated;
  }

  public static String Context_getPreviewImageURL(long h, Context self) {
    return context(h).previewImageURL;
  }

  public static long Context_getContextFiles(long h, Context self) {
    return register(new ArrayList<>(context(h).files));
  }

  public static void Context_activate(long h, Context self) {
    ContextData c = context(h);
    c.active = !c.error;
    c.ignored = false;
  }

  public static void Context_ignore(long h, Context self) {
    ContextData c = context(h);
    c.ignored = true;
    c.active = false;
  }

  public static String Context_getNotifTitle(long h, Context self) {
    return context(h).notifTitle;
  }

  public static String Context_getNotifMessage(long h, Context self) {
    return context(h).notifMessage;
  }

  public static void Context_stopContent(long h, Context self) {
    context(h).active = false;
  }

  // AbstractSensorController

  public static long AbstractSensorController_SWIGUpcast(long h) {
    return h;
  }

  public static void delete_AbstractSensorController(long h) {
    free(h);
  }

  public static boolean AbstractSensorController_startProcessing(long h, AbstractSensorController self) {
    SensorControllerData s = object(h);
    if (s.blocked) {
      return false;
    }
    s.processing = true;
    return true;
  }

  public static boolean AbstractSensorController_stopProcessing(long h, AbstractSensorController self) {
    SensorControllerData s = object(h);
    boolean wasProcessing = s.processing;
    s.processing = false;
    return wasProcessing;
  }

  public static boolean AbstractSensorController_save(long h, AbstractSensorController self) {
    object(h);
    return true;
  }

  public static boolean AbstractSensorController_clearProcessing(long h, AbstractSensorController self) {
    SensorControllerData s = object(h);
    s.processing = false;
    return true;
  }

  public static void AbstractSensorController_setBlockStarting(long h, AbstractSensorController self, boolean blocked) {
    SensorControllerData s = object(h);
    s.blocked = blocked;
  }

  // Bookmarks

  public static long Bookmarks_SWIGUpcast(long h) {
    return h;
  }

  public static void delete_Bookmarks(long h) {
    free(h);
  }

  public static void Bookmarks_addBookmark(long h, Bookmarks self, String uuid) {
    Set<String> b = object(h);
    b.add(uuid);
  }

  public static void Bookmarks_removeBookmark(long h, Bookmarks self, String uuid) {
    Set<String> b = object(h);
    b.remove(uuid);
  }

  public static boolean Bookmarks_isBookmarked(long h, Bookmarks self, String uuid) {
    Set<String> b = object(h);
    return b.contains(uuid);
  }

  public static long Bookmarks_getBookmarks(long h, Bookmarks self) {
    Set<String> b = object(h);
    return register(new ArrayList<>(b));
  }

  // BoundingBox: minX, maxX, minY, maxY, minZ, maxZ

  public static long new_BoundingBox() {
    float[] box = new float[6];
    resetBox(box);
    return register(box);
  }

  private static void resetBox(float[] box) {
    for (int i = 0; i < 6; i += 2) {
      box[i] = Float.MAX_VALUE;
      box[i + 1] = -Float.MAX_VALUE;
    }
  }

  private static float[] box(long h) {
    return object(h);
  }

  public static void delete_BoundingBox(long h) {
    free(h);
  }

  public static void BoundingBox_reset(long h, BoundingBox self) {
    resetBox(box(h));
  }

  public static void BoundingBox_minX_set(long h, BoundingBox self, float v) {
    box(h)[0] = v;
  }

  public static float BoundingBox_minX_get(long h, BoundingBox self) {
    return box(h)[0];
  }

  public static void BoundingBox_maxX_set(long h, BoundingBox self, float v) {
    box(h)[1] = v;
  }

  public static float BoundingBox_maxX_get(long h, BoundingBox self) {
    return box(h)[1];
  }

  public static void BoundingBox_minY_set(long h, BoundingBox self, float v) {
    box(h)[2] = v;
  }

  public static float BoundingBox_minY_get(long h, BoundingBox self) {
    return box(h)[2];
  }

  public static void BoundingBox_maxY_set(long h, BoundingBox self, float v) {
    box(h)[3] = v;
  }

  public static float BoundingBox_maxY_get(long h, BoundingBox self) {
    return box(h)[3];
  }

  public static void BoundingBox_minZ_set(long h, BoundingBox self, float v) {
    box(h)[4] = v;
  }

  public static float BoundingBox_minZ_get(long h, BoundingBox self) {
    return box(h)[4];
  }

  public static void BoundingBox_maxZ_set(long h, BoundingBox self, float v) {
    box(h)[5] = v;
  }

  public static float BoundingBox_maxZ_get(long h, BoundingBox self) {
    return box(h)[5];
  }

  // VDARAnnotationInternal: shown and playing states; nothing is drawn

  public static long VDARAnnotationInternal_SWIGUpcast(long h) {
    return h;
  }

  public static void delete_VDARAnnotationInternal(long h) {
    free(h);
  }

  private static AnnotationData annotation(long h) {
    return object(h);
  }

  public static boolean VDARAnnotationInternal_isPlaying(long h, VDARAnnotationInternal self) {
    return annotation(h).playing;
  }

  public static boolean VDARAnnotationInternal_show(long h, VDARAnnotationInternal self) {
    annotation(h).shown = true;
    return true;
  }

  public static boolean VDARAnnotationInternal_hide(long h, VDARAnnotationInternal self, boolean animated) {
    annotation(h).shown = false;
    return true;
  }

  public static boolean VDARAnnotationInternal_start(long h, VDARAnnotationInternal self, long playFrom, long stopAt) {
    annotation(h).playing = true;
    return true;
  }

  public static boolean VDARAnnotationInternal_stop(long h, VDARAnnotationInternal self) {
    annotation(h).playing = false;
    return true;
  }

  public static boolean VDARAnnotationInternal_unload(long h, VDARAnnotationInternal self) {
    AnnotationData a = annotation(h);
    a.playing = false;
    a.shown = false;
    return true;
  }

  public static void VDARAnnotationInternal_doJavascriptEvents__SWIG_0(long h, VDARAnnotationInternal self, int type, float x, float y) {
    annotation(h);
  }

  public static void VDARAnnotationInternal_doJavascriptEvents__SWIG_1(long h, VDARAnnotationInternal self, int type) {
    annotation(h);
  }

  // VDARObject

  public static void delete_VDARObject(long h) {
    free(h);
  }
}
