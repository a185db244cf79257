/*
 * Modifies the framework's internal android.app.QueuedWork class through reflection. install
 * always replaces the static finishers collection with an object whose add keeps nothing and whose
 * poll yields nothing, choosing the field name and object type by API level. When the flag is set,
 * and only in debug logging mode, it also tries to replace the single-thread executor with one
 * that logs each submitted command. The class and field lookups are cached in static fields.
 * Failures are printed or ignored rather than thrown.
 */
package com.priledor.style.picscollage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QueuedWorkFixer {

  public static void install(boolean shouldReplaceExecutor) {
    if (shouldReplaceExecutor) {
      hookExecutor();
    }
    replaceFinishers();
  }

  private static void hookExecutor() {
    // The executor hook is skipped entirely unless Logger reports debug mode.
    if (!Logger.isDebug()) {
      return;
    }
    // Calls QueuedWork's private static method; invokeStatic returns null on any failure.
    Object old = invokeStatic("android.app.QueuedWork", "singleThreadExecutor", null, null);

    ThreadPoolExecutor executor =
        new ThreadPoolExecutor(1, 1, /*keepAliveTime*/0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>()) {
          @Override
          public void execute(Runnable command) {
            // A command with a val$mcr field is logged as a SharedPreferences write, with its file
            // name and the string length of the pending map. Other commands are logged by class
            // name. Because readField returns null for absent fields, a partial match lands in the
            // "???" branch.
            Object mcr = readField(command, "val$mcr");
            String commandMeta = null;
            if (mcr != null) {
              Object outerField = readField(command, "");
              Object mFile = readField(outerField, "mFile");
              Object mapToWriteToDisk = readField(mcr, "mapToWriteToDisk");
              if (mFile != null && mapToWriteToDisk != null) {
                commandMeta = "type = SharedPreferences, "
                    + "mFile = " + ((File) mFile).getName() + ", "
                    + "mapToWriteToDisk.toString().length = "
                    + mapToWriteToDisk.toString().length();
              } else {
                commandMeta = "type = ???";
              }
            } else {
              commandMeta = "type = " + command.getClass().getSimpleName();
            }
            // The timing covers only super.execute, which hands the command to the single worker
            // and returns without waiting for it to run.
            long startTime = SystemClock.uptimeMillis();
            Logger.log("SharedPreferences", commandMeta + " <<<<< execute start");
            super.execute(command);
            Logger.log("SharedPreferences",
                commandMeta + " >>>>> execute end with " + (SystemClock.uptimeMillis() - startTime) + "");
          }
        };
    // Writes the logging executor into a field declared on the superclass of the returned object;
    // a null object or a missing field is ignored.
    setSuperField(old, "", executor);
  }

  private static void replaceFinishers() {
    replaceFinishersSafely();
  }

  private static void replaceFinishersSafely() {
    try {
      ensureClass();
      // API 26 and later get the LinkedList-based replacement and earlier levels the
      // ConcurrentLinkedQueue-based one; finishersFieldName picks the matching field name.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        replaceWithListStub();
      } else {
        replaceWithQueueStub();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @SuppressLint("PrivateApi")
  private static void ensureClass() throws ClassNotFoundException {
    if (queuedWorkClass == null) {
      queuedWorkClass = Class.forName("android.app.QueuedWork");
    }
  }

  private static Class queuedWorkClass;

  private static void replaceWithQueueStub() throws Exception {
    ensureField();
    // The field is static, so set takes a null receiver. ensureField clears FINAL first because
    // Field.set rejects a final static field even when it is accessible.
    finishersField.set(null, new QueueStub<Runnable>());
  }

  private static void replaceWithListStub() throws Exception {
    ensureField();
    finishersField.set(null, new ListStub<Runnable>());
  }

  private static Field finishersField;

  private static void ensureField() throws Exception {
    ensureClass();
    if (finishersField == null) {
      String fieldName = finishersFieldName();
      finishersField = queuedWorkClass.getDeclaredField(fieldName);
      finishersField.setAccessible(true);
      removeFinalFlag(finishersField);
    }
  }

  private static String finishersFieldName() {
    String fieldName = "sPendingWorkFinishers";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      fieldName = "sFinishers";
    }
    return fieldName;
  }

  /**
   * Returns null instead of throwing when obj is null, when the field is not declared on obj's own
   * class (inherited fields are not searched), or when access fails.
   */
  private static Object readField(Object obj, String name) {
    Object value = null;
    try {
      Field field = obj.getClass().getDeclaredField(name);
      field.setAccessible(true);
      value = field.get(obj);
    } catch (Exception e) {
      // ignore
    }
    return value;
  }

  private static Object invokeStatic(String className, String methodName, Class<?>[] types, Object[] args) {
    Object result = null;
    try {
      Class<?> clazz = Class.forName(className);
      Method method = clazz.getDeclaredMethod(methodName, types);
      method.setAccessible(true);
      result = method.invoke(null, args);
    } catch (Exception e) {
      // ignore
    }
    return result;
  }

  private static void setSuperField(Object instance, String name, Object value) {
    try {
      Class<?> clazz = instance.getClass().getSuperclass();
      Field field = clazz.getDeclaredField(name);
      field.setAccessible(true);
      field.set(instance, value);
    } catch (Exception e) {
      // ignore
    }
  }

  private static void removeFinalFlag(Field field) throws Exception {
    int apiLevel = Build.VERSION.SDK_INT;
    // Marshmallow and later keep modifier bits in Field.accessFlags, while Lollipop keeps them in
    // a separate ArtField object. Below Lollipop the flags are left as they are.
    if (apiLevel >= Build.VERSION_CODES.M) {
      clearFinalFlagV23(field);
    } else if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
      clearFinalFlagV21(field);
    }
  }

  private static void clearFinalFlagV23(Field field) throws NoSuchFieldException, IllegalAccessException {
    Field accessFlagsField = Field.class.getDeclaredField("accessFlags");
    accessFlagsField.setAccessible(true);
    // Clears only the FINAL bit: for example, modifiers 0x1A (private static final) become 0x0A
    // (private static).
    accessFlagsField.setInt(field, field.getModifiers() & ~Modifier.FINAL);
  }

  private static void clearFinalFlagV21(Field field) throws Exception {
    Field artFieldField = Field.class.getDeclaredField("artField");
    artFieldField.setAccessible(true);
    Object artField = artFieldField.get(field);

    Class<?> artFieldClass = Class.forName("java.lang.reflect.ArtField");
    Field accessFlagsField = artFieldClass.getDeclaredField("accessFlags");
    accessFlagsField.setAccessible(true);
    accessFlagsField.set(artField, field.getModifiers() & ~Modifier.FINAL);
  }

  /**
   * Replacement for the pre-O finishers field. add reports success but stores nothing, and poll
   * always returns null. Other inherited methods keep their normal behaviour.
   */
  static class QueueStub<E> extends ConcurrentLinkedQueue<E> {
    private QueueStub() {
    }

    @Override
    public E poll() {
      return null;
    }

    @Override
    public boolean add(E o) {
      return true;
    }
  }

  /**
   * Same two overrides on a LinkedList, used for Android O and later.
   */
  static class ListStub<E> extends LinkedList<E> {
    private ListStub() {
    }

    @Override
    public E poll() {
      return null;
    }

    @Override
    public boolean add(E o) {
      return true;
    }
  }
}
