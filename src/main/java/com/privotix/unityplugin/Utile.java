/*
 * Provides static helpers for an Android plugin hosting Unity: file copy, delete and hashing,
 * small private-file storage, cache and files folder lookup, memory and device reports, logcat and
 * ANR trace capture, wake lock control, and activity launching with an integer tag in the intent
 * extras. All state lives in static fields. The debug flag set by SetDebug gates every Log*
 * method, the toast, and the file log that WriteToFile appends to. mCPU, mMemoryInfo, mWakeLock
 * and mDebugHandler are created lazily and reused. Most methods catch every Throwable and fall
 * back to an empty string, null, zero, false or -1, so callers must check those values rather than
 * expect exceptions. onExit and canRestart share a private file that holds the last close time as
 * eight big-endian bytes.
 */
package com.privotix.unityplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.common.a_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so state such as the debug flag, the cached memory info and the wake
 * lock is process-wide and shared by every caller.
 */
public class Utile {

  /**
   * Default tag for the one-argument Log* overloads and for SetDebug, and the tag given to the
   * wake lock.
   */
  static private final String TAG           = "UnityPlugin";
  /**
   * Intent extra key that holds the integer tag. SendTag2ActivityWithIntent and ResetBuddleTag
   * write it, and GetBuddleTag reads it.
   */
  static public final String  ACTIVITY_TAG  = "__ACTIVITY_TAG_";
  static public final String  DEEP_LINK_TAG = "__DEEP_LINK_TAG_";

  /**
   * Cached result of GetCPU. While it is null or empty, the next call reads /proc/cpuinfo again.
   */
  static private String        mCPU        = null;

  public static final int      PHOTOHRAPH  = 11;

  public static final int      PHOTONONE   = 0;

  public static final int      PHOTORESULT = 13;

  public static final int      PHOTOZOOM   = 12;

  // Activity
  public static final int      REQ_START_STANDALONE_PLAYER = 21;
  /**
   * The request codes in this class are all distinct (11 to 13, 21 to 22 and 30 to 39), so a
   * result handler can tell them apart by value alone.
   */
  public static final int      REQ_RESOLVE_SERVICE_MISSING = 22;

  // Google Api Client
  public static final int      REQUEST_GOOGLE_PLAY_SERVICES = 30;
  public static final int      REQUEST_GMS_ERROR_DIALOG     = 31;
  public static final int      REQUEST_ACCOUNT_PICKER       = 32;
  public static final int      REQUEST_AUTHORIZATION        = 33;

  // APP request code
  public static final int      REQUEST_STREAMER               = 34;
  public static final int      REQUEST_SOCIAL_SHARE_TEXT      = 35;
  public static final int      REQUEST_SOCIAL_SHARE_IMAGE     = 36;
  public static final int      REQUEST_SOCIAL_SHARE_IMAGES    = 37;
  public static final int      REQUEST_GOOGLEPLAY_ACCOUNT_PICKER = 38;
  public static final int      REQUEST_SOCIAL_SHARE_VIDEO        = 39;

  /**
   * These multipliers convert a count by multiplication. For example, 2147483648 bytes times MB is
   * 2048. A kilobyte count times KB gives megabytes, which is how the Debug.MemoryInfo figures
   * below are converted.
   */
  public static final float    KB            = 1f / 1024F;
  public static final float    MB            = 1f / 1048576F;
  public static final float    GB            = 1f / 1073741824F;

  /**
   * Process-wide switch read by isDebug and toastMakeText. It is false until SetDebug(true) is
   * called, so logs and toasts are off by default.
   */
  static private boolean debug = false;

  /**
   * Single wake lock shared by WakeLock and WakeUnLock. It is created on the first WakeLock call
   * and then reused.
   */
  static private PowerManager.WakeLock mWakeLock = null;

  /**
   * Main-looper handler, created on the first toast, so that toastMakeText can be called from any
   * thread.
   */
  static private Handler mDebugHandler  = null;

  // 拿取 device memory info
  static private ActivityManager.MemoryInfo mMemoryInfo = null;


  // 檔案操作 *********************************************************************
  // ******************************************************************************


  static public boolean CopyFile (final File source, final File target) {
    // Streams source into target in 16 KB chunks, overwriting target. Returns true once the data
    // is written and flushed, and false if opening, reading or writing fails. Close errors are
    // only logged and do not change the result. The output stream is closed before the input
    // stream.
    boolean success = false;
    FileInputStream inputStream = null;
    FileOutputStream outputStream = null;

    try {
      inputStream = new FileInputStream(source);
      outputStream = new FileOutputStream(target);

      byte[] buffer = new byte[4096 * 4];
      int readBytes = 0;

      // read returns -1 only at end of stream. A short read writes just readBytes bytes, so the
      // last partial chunk is not padded.
      while ((readBytes = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, readBytes);
      }
      outputStream.flush();
      success = true;
    } catch (Throwable ex) {
      LogError(TAG, "CopyFile, Throwable: " + ex.toString());
    }

    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (Throwable ex) {
        LogError(TAG, "CopyFile, close Throwable: " + ex.toString());
      }
    }

    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Throwable ex) {
        LogError(TAG, "CopyFile, close Throwable: " + ex.toString());
      }
    }
    return success;
  }

  /**
   * Deletes a directory tree depth first: the files in a folder, then each subfolder recursively,
   * then the folder itself, because File.delete fails on a directory that still has entries. Null,
   * missing or non-directory input returns at once without touching anything.
   */
  static public void DeleteDir(File folder) {
    if (folder == null || !folder.exists() || !folder.isDirectory()) {
      return;
    }
    File[] files = folder.listFiles();
    for (File file : files) {
      if (file.isFile()) {
        try {
          file.delete();
        } catch (Throwable ex) {
          LogWarn(TAG, "DeleteDir, Throwable: " + ex.toString());
        }
      } else if (file.isDirectory()) {
        DeleteDir(file); // 递规的方式删除文件夹
      }
    }
    try {
      folder.delete();
    } catch (Throwable ex) {// 删除目录本身
      LogWarn(TAG, "DeleteDir, Throwable: " + ex.toString());
    }
  }

  /**
   * Removes a single file only if it exists. A null file throws inside the try and is only logged
   * as a warning.
   */
  static public void DeleteFile(File file) {
    try {
      if (file.exists()) { // 判断文件是否存在
        file.delete(); // 删除文件
      }
    } catch (Throwable ex) {
      LogWarn(TAG, "DeleteFile, Throwable: " + ex.toString());
    }
  }

  /**
   * Appends one line of device-wide memory figures in MB, plus a timing line, to sb and returns
   * the same builder; returns null when sb is null. Example: totalMem 4294967296 and availMem
   * 1073741824 bytes give usedMemory 3072 MB and free 25% (1024 MB / 4096 MB). Errors are
   * swallowed, so sb may come back partly appended.
   */
  @SuppressLint("NewApi")
  static public StringBuilder DumpDeviceMemoryInfo (ActivityManager activityManager, StringBuilder sb) {
    if (sb == null) {return null;}
    try {
      // 開始時間
      long startTime = System.currentTimeMillis();
      // Fills the shared mMemoryInfo. If the manager fails, the 1 GB defaults apply, which print
      // as 0 MB used and 100% free.
      ActivityManager.MemoryInfo machineInfo = GetMemoryInfo(activityManager);
      // 统一转换成 MB
      float totalMachineMemory = machineInfo.totalMem * MB;
      float availMachineMemory = machineInfo.availMem * MB;
      sb.append("\n").append("device, usedMemory: ").append(Math.round(totalMachineMemory - availMachineMemory)).append(" MB")
                     .append(", free: ").append(Math.round(100f * availMachineMemory / totalMachineMemory)).append("%")
                     .append(" (").append(Math.round(availMachineMemory)).append(" MB").append(" / ").append(Math.round(totalMachineMemory)).append(" MB").append(")")
                     .append(", threshold: ").append(Math.round(machineInfo.threshold * MB)).append(" MB")
                     .append(", lowMemory: ").append(machineInfo.lowMemory);
      long elapsedTime = System.currentTimeMillis() - startTime;
      sb.append("\n").append("device memory info elapsedTime: ").append(elapsedTime).append(" ms");
    } catch (Throwable ex) {
    }
    return sb;
  }

  /**
   * Walks the running processes from last to first. For every process whose name contains this
   * app's package name, including names that extend it with a suffix, it appends pid, uid, PSS and
   * dirty memory in MB. Each matching process adds two lines. Nothing is appended when the list is
   * null or no name matches.
   */
  static public StringBuilder DumpProcessMemoryInfo (Context context, ActivityManager activityManager, StringBuilder sb) {
    if (sb == null) {return null;}
    try {
      // 開始時間
      Debug.MemoryInfo[] processMemoryInfoArray;
      long startTime;
      long elapsedTime;
      long memoryInfoStartTime;
      long memoryInfoElapsedTime;
      List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
      if (processes != null) {
        for (int i = processes.size() - 1; i >= 0; i--) {
          startTime = System.currentTimeMillis();
          ActivityManager.RunningAppProcessInfo process = processes.get(i);
          // 目前 app 的 process 信息
          if (process.processName.contains(context.getPackageName())) {
            sb.append("\n").append("process: ").append(process.processName).append(", pid: ").append(process.pid).append(", uid: ").append(process.uid);
            try {
              memoryInfoStartTime = System.currentTimeMillis();
              // 指定 process memory info
              processMemoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{process.pid});
              if (processMemoryInfoArray != null) {
                // This is a timestamp taken right after the call. The first figure printed below
                // is therefore the duration of getProcessMemoryInfo alone, while elapsedTime also
                // covers building this process's text.
                memoryInfoElapsedTime = System.currentTimeMillis();
                // Total Private Clean and Shared Pss.
                sb.append(", totalPss: ").append(Math.round(processMemoryInfoArray[0].getTotalPss() * KB)).append(" MB")
                  .append(", totalPrivateDirty: ").append(Math.round(processMemoryInfoArray[0].getTotalPrivateDirty() * KB)).append(" MB")
                  .append(", totalSharedDirty: ").append(Math.round(processMemoryInfoArray[0].getTotalSharedDirty() * KB)).append(" MB");
                // 結束時間
                elapsedTime = System.currentTimeMillis() - startTime;
                sb.append("\n").append("process memory info elapsedTime: ").append(memoryInfoElapsedTime - memoryInfoStartTime).append(" ms").append(" / ").append(elapsedTime).append(" ms");
              }
            } catch (Throwable ex) {
            }
          }
        }
      }
    } catch (Throwable ex) {
    }
    return sb;
  }

  /**
   * Appends the Java heap figures from Runtime and the app memory class limits, all in MB, then a
   * timing line; returns sb, or null when sb is null. Example: totalMemory 64 MB and freeMemory 16
   * MB give usedMemory 48 MB and free 25% (16 MB / 64 MB). A failure in the memory class calls
   * drops only those two fields.
   */
  static public StringBuilder DumpRuntimeMemoryInfo (ActivityManager activityManager, StringBuilder sb) {
    if (sb == null) {return null;}
    try {
      // 開始時間
      long startTime = System.currentTimeMillis();
      Runtime rt = Runtime.getRuntime();
      if (rt != null) {
        long max = rt.maxMemory(); // JVM 可分配的内存峰值
        long total = rt.totalMemory(); // 来自java虚拟机的内存总量（可能随时间变化） = Used + Free
        long free = rt.freeMemory(); // 不再被使用的内存总量，它是总内存减去已使用的内存

        // 统一转换成 MB
        float maxMemory = max * MB; // runtime.maxMemory
        float totalMemory = total * MB;
        float freeMemory = free * MB; // runtime.freeMemory

        // Used memory is subtracted on the raw byte counts and converted once, so it is rounded
        // only at the end.
        sb.append("\n").append("runtime, usedMemory: ").append(Math.round((total - free) * MB)).append(" MB")
                       .append(", free: ").append(Math.round(100f * freeMemory / totalMemory)).append("%")
                       .append(" (").append(Math.round(freeMemory)).append(" MB").append(" / ").append(Math.round(totalMemory)).append(" MB").append(")")
                       .append(", maxMemory: ").append(Math.round(maxMemory)).append(" MB");
        try {
          sb.append(", memoyClass: ").append(activityManager.getMemoryClass()).append(" MB")
            .append(", largeMemoryClass: ").append(activityManager.getLargeMemoryClass()).append(" MB");
        } catch (Throwable ex) {
        }
        // 結束時間
        long elapsedTime = System.currentTimeMillis() - startTime;
        sb.append("\n").append("runtime memory info elapsedTime: ").append(elapsedTime).append(" ms");
      }
    } catch (Throwable ex) {
    }
    return sb;
  }

  /**
   * Returns the MD5 of the file at path as 32 uppercase hex digits, or null if the file cannot be
   * opened or read. A caller-supplied buffer is reused for the reads, so repeated calls can avoid
   * a new 16 KB allocation; when buffer is null, one is created. The finally block closes the
   * stream on every path.
   */
  static public String FileMD5 (final String path, byte[] buffer) {
    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream(path);
      MessageDigest md = MessageDigest.getInstance("MD5");
      if (buffer == null) {
        buffer = new byte[4096 * 4];
      }
      int length = -1;
      while ((length = inputStream.read(buffer)) != -1) {
        md.update(buffer, 0, length);
      }
      byte[] bytes = md.digest();
      return toHexString(bytes);
    } catch (Throwable ex) {
      ex.printStackTrace();
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (Throwable ex) {
      }
    }
    return null;
  }

  /**
   * Returns Build.VERSION.SDK_INT. The 0 fallback applies only if reading it throws.
   */
  static public int GetAndroidVersionCode () {
    try {
      return Build.VERSION.SDK_INT;
    } catch (Throwable ex) {
      LogError(TAG, ", getAndroidVersionCode, Throwable: " + ex.toString());
    }
    return 0;
  }

  /**
   * Reads the tag from the activity's launch intent through the Intent overload. Returns 0 when
   * the activity is null or no tag is present.
   */
  static public int GetBuddleTag (Activity activity) {
    try {
      return GetBuddleTag(activity.getIntent());
    } catch (Throwable ex) {
      LogError(TAG, "GetBuddleTag(Activity), Throwable: " + ex.toString());
    }
    return 0;
  }

  /**
   * Returns the int stored under ACTIVITY_TAG, then clears the bundle obtained from getExtras.
   * Returns 0 when extras are missing or lack the key. A tag reset by ResetBuddleTag comes back as
   * -1, so callers can tell a reset tag (-1) from no tag (0).
   */
  static public int GetBuddleTag (Intent intent) {
    try {
      Bundle bundle = intent.getExtras();
      if (bundle != null && bundle.containsKey(ACTIVITY_TAG)) {
        int tag = bundle.getInt(ACTIVITY_TAG);
        bundle.clear();
        return tag;
      }
    } catch (Throwable ex) {
      LogError(TAG, "GetBuddleTag(Intent), Throwable: " + ex.toString());
    }
    return 0;
  }

  /**
   * Returns the absolute path of dirName under the app cache folder, creating that folder level if
   * it is missing. With a null context it falls back to the application context. If that is also
   * null, or the chosen cache folder is unavailable, the result is the empty string.
   */
  static public String GetCacheDir (Context context, String dirName) {
    if (context == null) {
      LogError(TAG, "GetCacheDir, context is null");
      context = Utile.getApplicationContext();
    }
    String path = "";
    try {
      // External cache is chosen when external storage is mounted, or when it is built in and
      // cannot be removed; otherwise the internal cache is used.
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
        path = context.getApplicationContext().getExternalCacheDir().getPath(); // sdcard/Android/data/<package name>/cache
      } else {
        path = context.getApplicationContext().getCacheDir().getPath(); // /data/data/<application package>/cache
      }
      File folder = new File(path, dirName);
      try {
        if (!folder.exists()) {
          // mkdir creates only the last path level, so a nested dirName whose parents are missing
          // is not created. The path is returned either way.
          folder.mkdir();
        }
      } catch (Throwable ex) {
        LogError(TAG, "GetCacheDir, mkdir Throwable: " + ex.toString());
      }
      path = folder.getAbsolutePath();
    } catch (Throwable ex) {
      LogError(TAG, "GetCacheDir, Throwable: " + ex.toString());
    }
    return path;
  }

  /**
   * Returns a cached string built from the first /proc/cpuinfo line that contains hardware in any
   * letter case, followed by & and Build.HARDWARE. Example: a line Hardware : X on a board whose
   * HARDWARE is y gives Hardware : X&y. With no such line the result is just &y. If reading fails
   * before anything is stored, the result is empty and the next call tries again.
   */
  static public String GetCPU () {
    if (mCPU == null || mCPU.isEmpty()) {
      FileReader fr = null;
      BufferedReader br = null;
      try {
        fr = new FileReader("/proc/cpuinfo");
        br = new BufferedReader(fr, 4 * 1024);

        String line = null;
        while ((line = br.readLine()) != null) {
          // Matching is by substring, so the first line that mentions hardware anywhere wins.
          if (line.toLowerCase().indexOf("hardware") != -1) {
            mCPU = line;
            break;
          }
        }
        if (mCPU == null) {
          mCPU = "";
        }
        mCPU += "&" + Build.HARDWARE;
      } catch (Throwable ex) {
        LogError(TAG, "GetCPU, Exception: " + ex.toString());
      }

      if (br != null) {
        try {
          br.close();
        } catch (Throwable ex) {
        }
      }
      if (fr != null) {
        try {
          fr.close();
        } catch (Throwable ex) {
        }
      }
    }

    if (mCPU == null) {
      mCPU = "";
    }
    return mCPU;
  }

  static public String GetDataAbsolutePath () {
    try {
      // Return the user data directory, data absolute dir
      return Environment.getDataDirectory().getAbsolutePath();
    } catch (Throwable ex) {
      LogError(TAG, "GetDataAbsolutePath, Throwable: " + ex.toString());
    }
    return "";
  }

  /**
   * Returns the same system data directory as GetDataAbsolutePath, but through getPath. Both
   * methods return the empty string only if the lookup throws.
   */
  static public String GetDataPath () {
    try {
      // Return the user data directory, /data.
      return Environment.getDataDirectory().getPath();
    } catch (Throwable ex) {
      LogError(TAG, "GetDataPath, Throwable: " + ex.toString());
    }
    return "";
  }

  /**
   * Follows the same steps as GetCacheDir under the app files folder: external files when external
   * storage is mounted or not removable, internal files otherwise. It then creates one dirName
   * level and returns the empty string on failure.
   */
  static public String GetFilesDir (Context context, String dirName) {
    if (context == null) {
      LogWarn(TAG, "GetFilesDir, context is null");
      context = Utile.getApplicationContext();
    }
    String path = "";
    try {
      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
        path = context.getApplicationContext().getExternalFilesDir("").getPath(); // sdcard/Android/data/<package name>/files/...
      } else {
        path = context.getApplicationContext().getFilesDir().getPath(); // /data/data/<application package>/files
      }
      File folder = new File(path, dirName);
      try {
        if (!folder.exists()) {
          folder.mkdir();
        }
      } catch (Throwable ex) {
        LogError(TAG, "GetFilesDir, mkdir Throwable: " + ex.toString());
      }
      path = folder.getAbsolutePath();
    } catch (Throwable ex) {
      LogError(TAG, "GetFilesDir, Throwable: " + ex.toString());
    }
    return path;
  }

  /**
   * Resolves the ActivityManager from context, falling back to the application context when
   * context is null, and passes it to GetMemoryInfo(ActivityManager). If no manager is obtained,
   * that overload returns its 1 GB defaults.
   */
  static public ActivityManager.MemoryInfo GetMemoryInfo(Context context) {
    if (context == null) {
      LogWarn(TAG, "GetMemoryInfo, context is null");
      context = Utile.getApplicationContext();
    }
    ActivityManager am = null;
    try {
      am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    } catch (Throwable ex) {
      LogError(TAG, "GetMemoryInfo(Context), Throwable: " + ex.toString());
    }
    return GetMemoryInfo(am);
  }

  /**
   * Returns the external storage root when its state is mounted. In any other state sdPath is
   * null, the dereference throws into the catch, and the empty string is returned.
   */
  static public String GetSDAbsolutePath() {
    try {
      String state = Environment.getExternalStorageState();
      File sdPath = state.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : null;
      return sdPath.getAbsolutePath();
    } catch (Throwable ex) {
      LogError(TAG, "GetSDAbsolutePath, Throwable: " + ex.toString());
    }
    return "";
  }

  /**
   * Same as GetSDAbsolutePath, but returns toString of the File, which is its path as built rather
   * than its absolute form.
   */
  static public String GetSDPath() {
    try {
      String state = Environment.getExternalStorageState();
      File sdPath = state.equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory() : null;
      return sdPath.toString();
    } catch (Throwable ex) {
      LogError(TAG, "GetSDPath, Throwable: " + ex.toString());
    }
    return "";
  }

  /**
   * Returns true only when FabricEnabled.dat at the external storage root starts with eight bytes
   * that decode big-endian to 1, in the layout longToByteArray(1) produces. A missing file or any
   * other value gives false.
   */
  static public boolean IsFabricEnabled(Activity activity) {
    boolean enabled = false;
    FileInputStream inputStream = null;
    try {
      byte[] buffer = new byte[8];
      inputStream = new FileInputStream(GetSDPath() + File.separator + "FabricEnabled.dat");
      inputStream.read(buffer, 0, 8);
      if (byteArrayToLong(buffer) == 1L) {
        enabled = true;
      }
    } catch (Throwable ex) {
    }
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Throwable ex) {
      }
    }
    return enabled;
  }

  /**
   * Every Log* overload writes, to logcat and to the log file, only when isDebug() returns true,
   * that is after SetDebug(true).
   */
  static public void LogDebug (String subTag, String log) {
    // The subTag overloads use the caller's tag for both the file line and logcat. The
    // one-argument overloads below use TAG instead.
    if (!Utile.isDebug()) {
      return;
    }
    WriteToFile(subTag, log);
    Log.v(subTag, log);
  }

  static public void LogError (String subTag, String log) {
    if (!Utile.isDebug()) {
      return;
    }
    WriteToFile(subTag, log);
    Log.e(subTag, log);
  }

  static public void LogWarn (String subTag, String log) {
    if (!Utile.isDebug()) {
      return;
    }
    WriteToFile(subTag, log);
    Log.w(subTag, log);
  }

  static public void LogDebug (String log) {
    if (!Utile.isDebug()) {
      return;
    }
    WriteToFile(TAG, log);
    Log.v(TAG, log);
  }

  static public void LogError (String log) {
    if (!Utile.isDebug()) {
      return;
    }
    WriteToFile(TAG, log);
    Log.e(TAG, log);
  }

  static public void LogWarn (String log) {
    if (!Utile.isDebug()) {
      return;
    }
    WriteToFile(TAG, log);
    Log.w(TAG, log);
  }

  /**
   * Returns the MD5 of the string's bytes in the platform default charset as 32 uppercase hex
   * characters. A null string throws inside the try and yields null.
   */
  public static String MD5(String string) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(string.getBytes());
      byte bytes[] = messageDigest.digest();
      return toHexString(bytes);
    } catch (Throwable ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Overwrites ACTIVITY_TAG in the activity's own intent with -1, but only when that intent
   * already has extras. A later GetBuddleTag then reads -1 instead of the earlier tag.
   */
  static public void ResetBuddleTag(Activity activity) {
    try {
      Intent i = activity.getIntent();
      if (i != null) {
        Bundle bundle = i.getExtras();
        if (bundle != null) {
          i.putExtra(ACTIVITY_TAG, -1);
        }
      }
    } catch (Throwable ex) {
      LogError(TAG, "ResetBuddleTag(Activity), Throwable: " + ex.toString());
    }
  }

  /**
   * Starts cls with a fresh intent that carries the tag, by passing a null intent to
   * SendTag2ActivityWithIntent.
   */
  static public void SendTag2Activity (Activity activity, int tag, Class<?> cls) {
    SendTag2ActivityWithIntent(activity, tag, cls, null);
  }

  /**
   * The enabling message goes straight to Log.d because the Log* methods still see the old flag at
   * this point. Disabling prints nothing.
   */
  static public void SetDebug (boolean debug) {
    if (debug) {
      Log.d(TAG, "SetDebug: true");
    }
    Utile.debug = debug;
  }

  /**
   * Puts device and Java heap memory figures, converted to MB and rounded, into params under fixed
   * keys, and returns the same map; returns null when params is null. Example: availMem 1073741824
   * bytes becomes availMem(MB) = 1024. The device group and the runtime group fail independently.
   * elapsedTime(ms) is added last and is missing when the outer block throws, as with no usable
   * context.
   */
  @SuppressLint("NewApi")
  static public HashMap<String, String> StatsMemory (Context context, HashMap<String, String> params) {
    if (params == null) {return null;}
    // 開始時間
    long startTime = System.currentTimeMillis();

    ActivityManager am = null;

    if (context == null) {
      LogWarn(TAG, "StatsMemory, context is null");
      context = Utile.getApplicationContext();
    }
    try {
      am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      try {
        ActivityManager.MemoryInfo machineInfo = GetMemoryInfo(am);
        long availMachineMemory = machineInfo.availMem;
        params.put("totalMem(MB)", String.valueOf(Math.round(machineInfo.totalMem * MB)));
        params.put("availMem(MB)", String.valueOf(Math.round(availMachineMemory * MB)));
        params.put("threshold(MB)", String.valueOf(Math.round(machineInfo.threshold * MB)));
        params.put("lowMemory", String.valueOf(machineInfo.lowMemory));
      } catch (Throwable ex) {
        LogError(TAG, "StatsMemory, MemoryInfo Throwable: " + ex.toString());
      }
      try {
        Runtime rt = Runtime.getRuntime();
        if (rt != null) {
          long max = rt.maxMemory();
          long total = rt.totalMemory();
          long free = rt.freeMemory();
          // 统一转换成 MB
          float totalMemory = total * MB;
          float freeMemory = free * MB; // runtime.freeMemory
          params.put("runtimeUsedMemory(MB)", String.valueOf(Math.round((total - free) * MB)));
          // The value keeps a percent sign: 16 MB free of 64 MB total gives 25%.
          params.put("runtimeFree", String.valueOf(Math.round(100f * freeMemory / totalMemory)) + "%");
          params.put("runtimeFreeMemory(MB)", String.valueOf(Math.round(freeMemory)));
          params.put("runtimeTotalMemory(MB)", String.valueOf(Math.round(totalMemory)));
          params.put("runtimeMaxMemory(MB)", String.valueOf(Math.round(max * MB)));
          try {
            params.put("memoyClass(MB)", String.valueOf(am.getMemoryClass()));
            params.put("largeMemoryClass(MB)", String.valueOf(am.getLargeMemoryClass()));
          } catch (Throwable e) {
          }
        }
      } catch (Throwable ex) {
        LogError(TAG, "StatsMemory, Runtime Throwable: " + ex.toString());
      }
      // 結束時間
      params.put("elapsedTime(ms)", String.valueOf(System.currentTimeMillis() - startTime));
    } catch (Throwable ex) {
    }

    return params;
  }

  /**
   * Builds a Uri for path. On API 24 (N) and above it uses FileProvider.f with the package name
   * plus .fileprovider as the authority; on older versions it uses a file-scheme Uri from
   * Uri.fromFile. Returns null if anything throws.
   */
  static public Uri UriFromFile(Activity activity, final String path) {
    try {
      final File file = new File(path);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return FileProvider.f(activity, activity.getPackageName() + ".fileprovider", file);
      } else {
        return Uri.fromFile(file);
      }
    } catch (Throwable ex) {
      LogError(TAG, "UriFromFile, Throwable: " + ex.toString());
    }
    return null;
  }

  /**
   * Acquires the shared screen-bright wake lock, creating it from the application context on first
   * use. Wake locks are reference counted by default, so the isHeld check keeps at most one
   * acquire outstanding, and a single WakeUnLock releases it.
   */
  @SuppressLint("InvalidWakeLockTag")
  static public void WakeLock (Context context) {
    try {
      if (mWakeLock == null) {
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE), TAG);
      }
      if (!mWakeLock.isHeld()) {
        mWakeLock.acquire();
      }
    } catch (Throwable ex) {
      LogError(TAG, "WakeLock, Throwable: " + ex.toString());
    }
  }

  /**
   * Releases the shared lock only when it exists and is held, so calling this without a prior
   * WakeLock, or calling it twice, does nothing.
   */
  static public void WakeUnLock () {
    try {
      if (mWakeLock != null && mWakeLock.isHeld()) {
        mWakeLock.release();
      }
    } catch (Throwable ex) {
      LogError(TAG, "WakeUnLock, Throwable: " + ex.toString());
    }
  }

  /**
   * Appends the line to ML-Log.txt in the "ML-Logcats" cache folder, the one GetCacheDir gives.
   * Every Log* method calls this, so nothing here may log: a failure is dropped.
   */
  static private void WriteToFile(String subTag, String log) {
    // The context comes from ActivityThread.currentApplication directly rather than from
    // getApplicationContext, because that method logs on failure and would call back into this
    // method. The folder test matches GetCacheDir, so ML-Log.txt sits beside the getLogcat dumps
    // and readFromCacheFile can read it. The file is opened and closed for every line, so no
    // handle is held between calls.
    try {
      Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
      boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable();
      File folder = new File(external ? context.getExternalCacheDir() : context.getCacheDir(), "ML-Logcats");
      // mkdirs creates the ML-Logcats folder along with any missing parent folders.
      folder.mkdirs();
      Writer writer = new FileWriter(new File(folder, "ML-Log.txt"), true);
      writer.write(subTag + ": " + log + "\n");
      writer.close();
    } catch (Throwable ex) {
    }
  }

  /**
   * Decodes eight bytes big-endian, with bytes[0] the most significant. The 0xffL mask stops a
   * negative byte from sign-extending into the higher bits. Example: {0,0,0,0,0,0,1,2} gives 258.
   * An array shorter than eight bytes throws ArrayIndexOutOfBoundsException.
   */
  static public long byteArrayToLong (byte[] bytes) {
    return (0xffL & bytes[7]) | (0xffL & bytes[6]) << 8
         | (0xffL & bytes[5]) << 16 | (0xffL & bytes[4]) << 24
         | (0xffL & bytes[3]) << 32 | (0xffL & bytes[2]) << 40
         | (0xffL & bytes[1]) << 48 | (0xffL & bytes[0]) << 56;
  }

  // 距離上次關閉超過 1 秒才可重新啟動
  static public boolean canRestart (Activity activity) {
    // Compares now with the time onExit stored. With no stored file, getCloseTime returns 0, so a
    // restart is allowed. Example: with a close time of 5000000 ms, a current time of 5000800
    // gives false and 5001001 gives true.
    long closeTime = getCloseTime(activity, "tmpCloseTime.dat");
    return System.currentTimeMillis() > closeTime + 1000L;
  }

  // 取不到 resources 時視為 app 正在被替換
  static public boolean checkAppReplacingState (Context context, boolean killProcess) {
    // When resources are null: with killProcess false it returns true, and with killProcess true
    // it kills its own process. Non-null resources, or any exception, yield false. The logs and
    // toasts along the way appear only when debug is on.
    try {
      if (context.getApplicationContext().getResources() == null) {
        if (!killProcess) {
          if (isDebug()) {
            LogWarn("checkAppReplacingState: true");
            toastMakeText(context, "checkAppReplacingState: true");
          }
          return true;
        }
        if (isDebug()) {
          LogWarn("checkAppReplacingState, kill process...");
          toastMakeText(context, "checkAppReplacingState, kill process...");
        }
        android.os.Process.killProcess(android.os.Process.myPid());
      }
    } catch (Throwable ex) {
      if (isDebug()) {
        LogError("checkAppReplacingState, Throwable: " + ex.toString());
        toastMakeText(context, "checkAppReplacingState, Throwable: " + ex.toString());
      }
    }
    LogDebug("checkAppReplacingState: false");
    return false;
  }

  /**
   * Takes the first entry of Build.SUPPORTED_ABIS, the device's preferred ABI, and falls back to
   * Build.CPU_ABI when that array is null or empty. The result is never null.
   */
  static public String getABI() {
    String abi = "";
    try {
      String[] abiList = getSupportedABIs();
      if (abiList != null && abiList.length > 0) {
        abi = abiList[0];
      } else {
        abi = getCPUABI();
      }
    } catch (Throwable ex) {
      LogError(TAG, "getABI, Throwable: " + ex.toString());
    }
    return abi != null ? abi : "";
  }

  /**
   * Runs a shell cat of the ANR traces file and returns its non-empty lines, each ending in a
   * newline. If the command cannot start, the exception text is returned instead; a read error
   * keeps the lines gathered so far. The result is logged as a warning when debug is on, and the
   * process is destroyed afterwards.
   */
  static public String getANRTrace () {
    Process process = null;
    String trace;
    try {
      process = Runtime.getRuntime().exec("cat /data/anr/traces.txt");
      BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
      StringBuilder sb = new StringBuilder();
      try {
        String line = null;
        while ((line = br.readLine()) != null) {
          if (line.isEmpty()) {
            continue;
          }
          sb.append(line).append("\n");
        }
      } catch (Throwable ex) {
        LogError("getANRTrace, readLine Throwable: " + ex.toString());
      }
      trace = sb.toString();
    } catch (Throwable ex) {
      LogError("getANRTrace, Throwable: " + ex.toString());
      trace = ex.toString();
    }
    if (process != null) {
      try {
        process.destroy();
      } catch (Throwable ex) {
        LogError("getANRTrace, destroy process Throwable: " + ex.toString());
      }
    }
    LogWarn("getANRTrace, trace: " + trace);
    return trace;
  }

  /**
   * Reaches the running Application by reflection on android.app.ActivityThread, calling
   * currentActivityThread and then getApplication on the returned object. Returns null on any
   * failure.
   */
  static public Application getApplication () {
    try {
      Class<?> activityThread = Class.forName("android.app.ActivityThread");
      Object currentActivityThread = activityThread.getMethod("currentActivityThread").invoke(null);
      return (Application) activityThread.getMethod("getApplication").invoke(currentActivityThread);
    } catch (Throwable ex) {
      LogError(TAG, "getApplication, Throwable: " + ex.toString());
    }
    return null;
  }

  /**
   * A null from getApplication throws inside the try, so this also returns null. The fallback
   * paths that call this must still cope with a null context.
   */
  static public Context getApplicationContext () {
    try {
      return getApplication().getApplicationContext();
    } catch (Throwable ex) {
      LogError(TAG, "getApplicationContext, Throwable: " + ex.toString());
    }
    return null;
  }

  /**
   * Returns the class name of the Application object, which requires context to be an Activity.
   * Any other context fails the cast and gives the empty string.
   */
  static public String getApplicationName (Context context) {
    try {
      return ((Activity) context).getApplication().getClass().getName();
    } catch (Throwable ex) {
      LogError(TAG, "getApplicationName, Throwable: " + ex.toString());
    }
    return "";
  }

  /**
   * Reads the first eight bytes of a private app file and decodes them with byteArrayToLong.
   * Returns 0 if the file is missing or unreadable. setCloseTime writes the matching format.
   */
  static public long getCloseTime (Context context, String fileName) {
    long closeTime = 0;
    FileInputStream inputStream = null;
    try {
      inputStream = context.getApplicationContext().openFileInput(fileName);

      byte[] buffer = new byte[8];
      inputStream.read(buffer, 0, 8);
      closeTime = byteArrayToLong(buffer);
      LogDebug(TAG, "getCloseTime: " + closeTime);
    } catch (Throwable ex) {
      LogError(TAG, "getCloseTime: " + closeTime + ", Throwable: " + ex.toString());
    }
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Throwable ex) {
        LogError(TAG, "getCloseTime, close Throwable: " + ex.toString());
      }
    }
    return closeTime;
  }

  /**
   * Turns a numeric availability result into its name; for example, 2 becomes
   * SERVICE_VERSION_UPDATE_REQUIRED. 12, -1 and any other unlisted value come back as their
   * decimal string, such as -1.
   */
  static public String getGoogleApiAvailability (int result) {
    if (result == 0) {
      return "SUCCESS";
    }
    if (result == 1) {
      return "SERVICE_MISSING";
    }
    if (result == 2) {
      return "SERVICE_VERSION_UPDATE_REQUIRED";
    }
    if (result == 3) {
      return "SERVICE_DISABLED";
    }
    if (result == 4) {
      return "SIGN_IN_REQUIRED";
    }
    if (result == 5) {
      return "INVALID_ACCOUNT";
    }
    if (result == 6) {
      return "RESOLUTION_REQUIRED";
    }
    if (result == 7) {
      return "NETWORK_ERROR";
    }
    if (result == 8) {
      return "INTERNAL_ERROR";
    }
    if (result == 9) {
      return "SERVICE_INVALID";
    }
    if (result == 10) {
      return "DEVELOPER_ERROR";
    }
    if (result == 11) {
      return "LICENSE_CHECK_FAILED";
    }
    if (result == 13) {
      return "CANCELED";
    }
    if (result == 14) {
      return "TIMEOUT";
    }
    if (result == 15) {
      return "INTERRUPTED";
    }
    if (result == 16) {
      return "API_UNAVAILABLE";
    }
    if (result == 17) {
      return "SIGN_IN_FAILED";
    }
    if (result == 18) {
      return "SERVICE_UPDATING";
    }
    if (result == 19) {
      return "SERVICE_MISSING_PERMISSION";
    }
    return String.valueOf(result);
  }

  /**
   * Runs logcat -d, which dumps the current buffer and exits, and returns the kept lines joined by
   * newlines. When saveToFile is set, each kept line is also written to fileName, or to
   * ML-Logcat-<millis>.txt if fileName is empty, inside the ML-Logcats cache folder. If that file
   * cannot be opened, the text is still returned. If the command cannot start, the exception text
   * is returned. Resources are closed in reverse order of opening.
   */
  static public String getLogcat (boolean saveToFile, String fileName) {
    Process process = null;
    InputStreamReader inputStreamReader = null;
    BufferedReader bufferedReader = null;
    FileOutputStream outputStream = null;
    String logcat;
    try {
      process = Runtime.getRuntime().exec("logcat -d");
      inputStreamReader = new InputStreamReader(process.getInputStream());
      bufferedReader = new BufferedReader(inputStreamReader);
      StringBuilder sb = new StringBuilder();
      if (saveToFile) {
        if (fileName == null || fileName.isEmpty()) {
          fileName = "ML-Logcat-" + System.currentTimeMillis() + ".txt";
        }
        try {
          // GetCacheDir with a null context falls back to the application context and already
          // creates this folder, so the exists check below is a second guard.
          File targetFolder = new File(GetCacheDir(null, "ML-Logcats"));
          if (!targetFolder.exists()) {
            targetFolder.mkdir();
          }
          File targetFile = new File(targetFolder, fileName);
          outputStream = new FileOutputStream(targetFile);
        } catch (Throwable ex) {
          LogError("getLogcat, saveToFile Throwable: " + ex.toString());
        }
      }
      try {
        String line = null;
        while ((line = bufferedReader.readLine()) != null) {
          // 略過空行及 native 除錯輸出
          if (line.isEmpty() || line.contains("Unable to find libmoba") || line.contains("UnityEngineDebug.cpp") || line.contains(".cpp Line:")) {
            continue;
          }
          sb.append(line).append("\n");
          if (saveToFile && outputStream != null) {
            try {
              // Flushing after each line keeps the file complete up to the last kept line, even if
              // a later read fails.
              outputStream.write((line + "\n").getBytes());
              outputStream.flush();
            } catch (Throwable ex) {
              LogError("getLogcat, saveToFile write Throwable: " + ex.toString());
            }
          }
        }
      } catch (Throwable ex) {
        LogError("getLogcat, readLine Throwable: " + ex.toString());
      }
      logcat = sb.toString();
    } catch (Throwable ex) {
      LogError("getLogcat, Throwable: " + ex.toString());
      logcat = ex.toString();
    }
    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (Throwable ex) {
        LogError("getLogcat, close FileOutputStream Throwable: " + ex.toString());
      }
    }
    if (bufferedReader != null) {
      try {
        bufferedReader.close();
      } catch (Throwable ex) {
        LogError("getLogcat, close BufferedReader Throwable: " + ex.toString());
      }
    }
    if (inputStreamReader != null) {
      try {
        inputStreamReader.close();
      } catch (Throwable ex) {
        LogError("getLogcat, close InputStreamReader Throwable: " + ex.toString());
      }
    }
    if (process != null) {
      try {
        process.destroy();
      } catch (Throwable ex) {
        LogError("getLogcat, destroy process Throwable: " + ex.toString());
      }
    }
    return logcat;
  }

  /**
   * Hashes the first signing certificate of this package with the named MessageDigest algorithm,
   * such as SHA-1 or SHA-256, and returns lowercase hex without separators. Returns the empty
   * string when there are no signatures or the algorithm is unknown.
   */
  static public String getSignature (Context context, String algorithm) {
    try {
      String packageName = context.getPackageName();
      PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      if (packageinfo != null) {
        Signature[] signatures = packageinfo.signatures;
        if (signatures != null && signatures.length > 0) {
          Signature signature = packageinfo.signatures[0];
          if (signature != null) {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            if (messageDigest != null) {
              messageDigest.update(signature.toByteArray());
              byte messageDigestBytes[] = messageDigest.digest();

              StringBuilder hexString = new StringBuilder();
              for (byte messageDigestByte : messageDigestBytes) {
                // Adding 0x100 forces three hex digits, and substring(1, 3) keeps the last two.
                // Byte 0x0A therefore becomes 10a and then 0a, so the leading zero is kept.
                hexString.append(Integer.toHexString(0x0100 + (messageDigestByte & 0x00FF)).substring(1, 3));
              }
              return hexString.toString();
            }
          }
        }
      }
    } catch (Throwable ex) {
      LogError(TAG, "getSignature, Throwable: " + ex.toString());
    }
    return "";
  }

  /**
   * Renders the full printStackTrace output, causes included, into a string. A null throwable
   * throws inside the try and yields the empty string.
   */
  static public String getStackTrace (Throwable throwable) {
    Writer writer = null;
    PrintWriter printWriter = null;
    String stackTrace;
    try {
      writer = new StringWriter();
      printWriter = new PrintWriter(writer);
      throwable.printStackTrace(printWriter);
      stackTrace = writer.toString();
    } catch (Throwable ex) {
      LogError("getStackTrace, Throwable: " + ex.toString());
      stackTrace = "";
    }
    if (printWriter != null) {
      try {
        printWriter.close();
      } catch (Throwable ex) {
        LogError("getStackTrace, close PrintWriter Throwable: " + ex.toString());
      }
    }
    if (writer != null) {
      try {
        writer.close();
      } catch (Throwable ex) {
        LogError("getStackTrace, close Writer Throwable: " + ex.toString());
      }
    }
    return stackTrace;
  }

  /**
   * Build.SUPPORTED_ABIS exists from API 21 onward; the annotation silences the lint check for
   * lower minimum levels.
   */
  @SuppressLint("NewApi")
  static private String[] getSupportedABIs() {
    return Build.SUPPORTED_ABIS;
  }

  /**
   * Returns true only when a running process has exactly packageName as its name and has
   * foreground importance; a secondary process with a suffixed name does not match. A null
   * manager, a null list or any exception gives false.
   */
  static public boolean isAppInForeground (Context context, String packageName) {
    try {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am == null) {
        LogError(TAG, "isAppInForeground, getSystemService is null");
        return false;
      }
      List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
      if (processInfo == null) {
        LogError(TAG, "isAppInForeground, getRunningAppProcesses is null");
        return false;
      }
      for (ActivityManager.RunningAppProcessInfo appProcess : processInfo) {
        if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          return true;
        }
      }
    } catch (Throwable ex) {
      LogError(TAG, "isAppInForeground, Throwable: " + ex.toString());
    }
    return false;
  }

  /**
   * Calls getInstance and then isGooglePlayServicesAvailable(Context) on a_2 by reflection, and
   * parses the result's text as an int. Returns -1 when any step throws or yields null;
   * getGoogleApiAvailability renders that value as -1.
   */
  static public int isGooglePlayServicesAvailable (Context context) {
    try {
      // reading a field fails early when the Play services library is missing
      int libraryField = a_2.d;
      Method getInstance = a_2.class.getMethod("getInstance");
      if (getInstance != null) {
        Object instance = getInstance.invoke(null);
        if (instance != null) {
          Method isAvailable = a_2.class.getMethod("isGooglePlayServicesAvailable", Context.class);
          if (isAvailable != null) {
            return Integer.valueOf(isAvailable.invoke(instance, context).toString());
          }
        }
      }
    } catch (Throwable ex) {
      LogError(TAG, "getGoogleApiAvailability, Throwable: " + ex.toString());
    }
    return -1;
  }

  /**
   * Big-endian inverse of byteArrayToLong, with index 0 holding the top byte. Example: 258 becomes
   * {0,0,0,0,0,0,1,2}.
   */
  static public byte[] longToByteArray (long value) {
    byte[] valueBuffer = new byte[8];
    valueBuffer[0] = (byte) ((value >> 56) & 0xFF);
    valueBuffer[1] = (byte) ((value >> 48) & 0xFF);
    valueBuffer[2] = (byte) ((value >> 40) & 0xFF);
    valueBuffer[3] = (byte) ((value >> 32) & 0xFF);
    valueBuffer[4] = (byte) ((value >> 24) & 0xFF);
    valueBuffer[5] = (byte) ((value >> 16) & 0xFF);
    valueBuffer[6] = (byte) ((value >> 8) & 0xFF);
    valueBuffer[7] = (byte) ((value) & 0xFF);
    return valueBuffer;
  }

  /**
   * Records the current time as the close time that canRestart later compares against.
   */
  static public void onExit(Activity activity) {
    try {
      setCloseTime(activity, System.currentTimeMillis(), "tmpCloseTime.dat");
    } catch (Throwable ex) {
      LogError(TAG, "onExit, setCloseTime, Throwable: " + ex.toString());
    }
  }

  /**
   * Reads filename from the ML-Logcats cache folder line by line and returns the lines, each
   * ending in a newline, so a file without a final newline gains one. A missing file returns the
   * empty string. Pairs with saveToCacheFile and getLogcat, which write into the same folder.
   */
  static public String readFromCacheFile (Context context, String filename, boolean deleteAfterRead) {
    String content = "";
    FileInputStream inputStream = null;
    try {
      File targetFile = new File(GetCacheDir(context, "ML-Logcats"), filename);
      if (targetFile.exists()) {
        StringBuilder sb = new StringBuilder();
        inputStream = new FileInputStream(targetFile);
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line = null;
        while ((line = br.readLine()) != null) {
          sb.append(line).append("\n");
        }
        content = sb.toString();
        try {
          br.close();
        } catch (Throwable ex) {
          LogWarn(TAG, "readFromCacheFile, close BufferedReader Throwable: " + ex.toString());
        }
        try {
          // The delete is tried only after the whole file has been read into content, so a failed
          // delete still returns the text.
          if (deleteAfterRead && !targetFile.delete()) {
            LogWarn(TAG, "readFromCacheFile, can't delete");
          }
        } catch (Throwable ex) {
          LogWarn(TAG, "readFromCacheFile, delete Throwable: " + ex.toString());
        }
      } else {
        LogDebug(TAG, "readFromCacheFile, no exception file at path: " + targetFile.getAbsolutePath());
      }
    } catch (Throwable ex) {
      LogWarn(TAG, "readFromCacheFile, read Throwable: " + ex.toString());
    }
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Throwable ex) {
        LogWarn(TAG, "readFromCacheFile, close FileInputStream Throwable: " + ex.toString());
      }
    }
    return content;
  }

  /**
   * Reads a private app file into a buffer sized by available(), in a single read call, and
   * decodes it with the default charset. Returns the empty string if the file cannot be opened. A
   * null context falls back to the application context.
   */
  static public String readFromFile (Context context, String filename) {
    if (context == null) {
      LogWarn(TAG, "readFromFile, context is null");
      context = Utile.getApplicationContext();
    }
    FileInputStream inputStream = null;
    String stringBuffer = "";
    try {
      inputStream = context.getApplicationContext().openFileInput(filename);
      byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);
      stringBuffer = new String(buffer);
    } catch (Throwable ex) {
      LogWarn(TAG, "readFromFile, read Throwable: " + ex.toString());
    }
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (Throwable ex) {
        LogError(TAG, "readFromFile, close Throwable: " + ex.toString());
      }
    }
    return stringBuffer;
  }

  /**
   * Writes content to filename in the ML-Logcats cache folder, replacing any earlier file, using
   * the default charset. Failures are only logged as warnings.
   */
  static public void saveToCacheFile (Context context, final String content, final String filename) {
    FileOutputStream outputStream = null;
    try {
      File targetFolder = new File(GetCacheDir(context, "ML-Logcats"));
      try {
        if (!targetFolder.exists()) {
          targetFolder.mkdir();
        }
      } catch (Throwable ex) {
        LogWarn(TAG, "saveToCacheFile, mkdir Throwable: " + ex.toString());
      }
      File targetFile = new File(targetFolder, filename);
      outputStream = new FileOutputStream(targetFile);
      outputStream.write(content.getBytes());
      outputStream.flush();
    } catch (Throwable ex) {
      LogWarn(TAG, "saveToCacheFile, write Throwable: " + ex.toString());
    }

    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (Throwable ex) {
        LogWarn(TAG, "saveToCacheFile, close Throwable: " + ex.toString());
      }
    }
  }

  /**
   * Stores closeTime as eight big-endian bytes in a private file, replacing its earlier contents,
   * in the format getCloseTime reads.
   */
  static public void setCloseTime(Context context, long closeTime, String fileName) {
    FileOutputStream outputStream = null;
    try {

      byte[] buffer = longToByteArray(closeTime);
      outputStream = context.getApplicationContext().openFileOutput(fileName, Context.MODE_PRIVATE);
      outputStream.write(buffer, 0, buffer.length);
      outputStream.flush();
      LogDebug(TAG, "setCloseTime: " + closeTime);
    } catch (Throwable ex) {
      LogError(TAG, "setCloseTime: " + closeTime + ", Throwable: " + ex.toString());
    }
    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (Throwable ex) {
        LogError(TAG, "setCloseTime, close Throwable: " + ex.toString());
      }
    }
  }

  /**
   * Converts bytes to uppercase hex, two characters per byte, high nibble first. The & 0xf masks
   * the sign bits left by the shift, so byte -16 (0xF0) gives F0 instead of a negative index.
   */
  public static String toHexString(byte[] tab) {
    String digits = "0123456789ABCDEF";
    StringBuilder ret = new StringBuilder(tab.length * 2);
    for (int i = 0; i < tab.length; i++) {
      int j = tab[i] >> 4 & 0xf;
      ret.append(digits.charAt(j));
      j = tab[i] & 0xf;
      ret.append(digits.charAt(j));
    }
    return ret.toString();
  }

  /**
   * Shows a long toast by posting to the main looper, so it works from any thread. A null context
   * or a null or empty message does nothing.
   */
  public static void toastMakeText (final Context context, final String message) {
    // Gated on the debug field set by SetDebug.
    if (!debug || context == null || message == null || message.isEmpty()) {return;}
    try {
      if (mDebugHandler == null) {
        mDebugHandler = new Handler(Looper.getMainLooper());
      }
      mDebugHandler.post(new Runnable() {
        public void run() {
          Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
      });
    } catch (Throwable ex) {
      if (!Utile.isDebug()) {
        return;
      }
      LogError(TAG, "toastMakeText, Throwable: " + ex.toString());
    }
  }

  /**
   * Writes content to a private app file, replacing it, and returns true once the write and flush
   * succeed; a later close failure does not change the result. A null context falls back to the
   * application context.
   */
  public static boolean writeToFile (Context context, String filename, String content) {
    if (context == null) {
      LogWarn(TAG, "writeToFile, context is null");
      context = Utile.getApplicationContext();
    }
    FileOutputStream outputStream = null;
    boolean finished = false;
    try {
      outputStream = context.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
      outputStream.write(content.getBytes());
      outputStream.flush();
      finished = true;
    } catch (Throwable ex) {
      LogError(TAG, "writeToFile, write Throwable: " + ex.toString());
    }
    if (outputStream != null) {
      try {
        outputStream.close();
      } catch (Throwable ex) {
        LogError(TAG, "writeToFile, close Throwable: " + ex.toString());
      }
    }
    return finished;
  }

  /**
   * Fills and returns the single shared MemoryInfo, so every caller gets the same object, and a
   * later call overwrites what an earlier caller holds. A null or failing manager leaves the
   * defaults below in place until the next successful call.
   */
  @SuppressLint("NewApi")
  static public ActivityManager.MemoryInfo GetMemoryInfo (ActivityManager activityManager) {
    if (mMemoryInfo == null) {
      mMemoryInfo = new ActivityManager.MemoryInfo();
    }
    try {
      activityManager.getMemoryInfo(mMemoryInfo);
    } catch (Throwable ex) {
      LogError(TAG, "GetMemoryInfo(ActivityManager), Throwable: " + ex.toString());
      // The chained assignment sets threshold and availMem together. Setting totalMem equal to
      // availMem makes the reports show 0 MB used.
      mMemoryInfo.threshold = mMemoryInfo.availMem = Math.round(1024F * 1024F * 1024F); // 失敗時以 1 GB 作為預設值
      mMemoryInfo.totalMem = mMemoryInfo.availMem;
      mMemoryInfo.lowMemory = false;
    }
    return mMemoryInfo;
  }

  /**
   * Starts cls with the tag under ACTIVITY_TAG, on the given intent or, when it is null, a new one.
   */
  static public void SendTag2ActivityWithIntent (Activity activity, int tag, Class<?> cls, Intent intent) {
    // A caller-supplied intent keeps its other extras and flags, while setClass replaces its
    // target. A failure to start the activity is only logged.
    try {
      Intent i = (intent != null) ? intent : new Intent();
      i.setClass(activity, cls);
      i.putExtra(ACTIVITY_TAG, tag);
      activity.startActivity(i);
    } catch (Throwable ex) {
      LogError(TAG, "SendTag2ActivityWithIntent, Throwable: " + ex.toString());
    }
  }

  /**
   * Older single-ABI field, which getABI uses when SUPPORTED_ABIS yields nothing.
   */
  @SuppressWarnings("deprecation")
  static private String getCPUABI() {
    return Build.CPU_ABI;
  }

  /**
   * Read by every Log* method and by checkAppReplacingState before it shows its toasts.
   */
  static public boolean isDebug() {
    return debug;
  }

}
