/*
 * Reads string values from the Windows registry by calling, through reflection, private native
 * methods on the class of the Preferences user root. The static initializer looks them up once,
 * first with int handle signatures and, if any lookup fails, with long handle signatures, setting
 * useFallback on success. readString then picks the matching variant. A key that opens but returns
 * no data is retried by running the reg query command, whose output a StreamDrainer thread
 * collects and which is parsed for the value.
 */
package WeltaTra;

import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.prefs.Preferences;

public class WindowsRegistry {
   private static Preferences userRoot;
   private static Preferences systemRoot;
   /**
    * Class of the user root Preferences implementation; every method handle below is looked up on
    * it, and the root nodes serve as receivers for the calls.
    */
   private static Class<? extends Preferences> prefsClass;
   private static Method openKeyInt;
   private static Method openKeyLong;
   private static Method closeKeyInt;
   private static Method closeKeyLong;
   private static Method queryValueInt;
   private static Method queryValueLong;
   private static Method enumValueInt;
   private static Method enumValueLong;
   private static Method queryInfoKeyInt;
   private static Method queryInfoKeyLong;
   private static Method enumKeyExInt;
   private static Method enumKeyExLong;
   private static Method createKeyExInt;
   private static Method createKeyExLong;
   private static Method setValueExInt;
   private static Method setValueExLong;
   private static Method deleteKeyInt;
   private static Method deleteKeyLong;
   private static Method deleteValueInt;
   private static Method deleteValueLong;
   /**
    * True only after the whole long-handle lookup succeeded; it makes readString use
    * readStringLongHandle.
    */
   private static boolean useFallback;
   /**
    * Set only when both lookups failed; the int-handle read path reports its message in place of
    * its own error.
    */
   private static Exception lookupError;

   static {
      userRoot = Preferences.userRoot();
      systemRoot = Preferences.systemRoot();
      prefsClass = userRoot.getClass();
      openKeyInt = null;
      openKeyLong = null;
      closeKeyInt = null;
      closeKeyLong = null;
      queryValueInt = null;
      queryValueLong = null;
      enumValueInt = null;
      enumValueLong = null;
      queryInfoKeyInt = null;
      queryInfoKeyLong = null;
      enumKeyExInt = null;
      enumKeyExLong = null;
      createKeyExInt = null;
      createKeyExLong = null;
      setValueExInt = null;
      setValueExLong = null;
      deleteKeyInt = null;
      deleteKeyLong = null;
      deleteValueInt = null;
      deleteValueLong = null;
      useFallback = false;

      // The first missing int-signature method aborts this try, so the long lookup below decides
      // useFallback. If both fail, useFallback stays false and the int path fails with its error
      // reported through lookupError.
      try {
         openKeyInt = prefsClass.getDeclaredMethod("WindowsRegOpenKey", Integer.TYPE, byte[].class, Integer.TYPE);
         if (openKeyInt != null) {
            openKeyInt.setAccessible(true);
         }

         closeKeyInt = prefsClass.getDeclaredMethod("WindowsRegCloseKey", Integer.TYPE);
         if (closeKeyInt != null) {
            closeKeyInt.setAccessible(true);
         }

         queryValueInt = prefsClass.getDeclaredMethod("WindowsRegQueryValueEx", Integer.TYPE, byte[].class);
         if (queryValueInt != null) {
            queryValueInt.setAccessible(true);
         }

         enumValueInt = prefsClass.getDeclaredMethod("WindowsRegEnumValue", Integer.TYPE, Integer.TYPE, Integer.TYPE);
         if (enumValueInt != null) {
            enumValueInt.setAccessible(true);
         }

         queryInfoKeyInt = prefsClass.getDeclaredMethod("WindowsRegQueryInfoKey1", Integer.TYPE);
         if (queryInfoKeyInt != null) {
            queryInfoKeyInt.setAccessible(true);
         }

         enumKeyExInt = prefsClass.getDeclaredMethod("WindowsRegEnumKeyEx", Integer.TYPE, Integer.TYPE, Integer.TYPE);
         if (enumKeyExInt != null) {
            enumKeyExInt.setAccessible(true);
         }

         createKeyExInt = prefsClass.getDeclaredMethod("WindowsRegCreateKeyEx", Integer.TYPE, byte[].class);
         if (createKeyExInt != null) {
            createKeyExInt.setAccessible(true);
         }

         setValueExInt = prefsClass.getDeclaredMethod("WindowsRegSetValueEx", Integer.TYPE, byte[].class, byte[].class);
         if (setValueExInt != null) {
            setValueExInt.setAccessible(true);
         }

         deleteValueInt = prefsClass.getDeclaredMethod("WindowsRegDeleteValue", Integer.TYPE, byte[].class);
         if (deleteValueInt != null) {
            deleteValueInt.setAccessible(true);
         }

         deleteKeyInt = prefsClass.getDeclaredMethod("WindowsRegDeleteKey", Integer.TYPE, byte[].class);
         if (deleteKeyInt != null) {
            deleteKeyInt.setAccessible(true);
         }
      } catch (Exception e) {
         // newer JREs declare the native registry methods with long handles
         try {
            // Same ten methods with a long first parameter; only when all are found is useFallback
            // set.
            openKeyLong = prefsClass.getDeclaredMethod("WindowsRegOpenKey", Long.TYPE, byte[].class, Integer.TYPE);
            if (openKeyLong != null) {
               openKeyLong.setAccessible(true);
            }

            closeKeyLong = prefsClass.getDeclaredMethod("WindowsRegCloseKey", Long.TYPE);
            if (closeKeyLong != null) {
               closeKeyLong.setAccessible(true);
            }

            queryValueLong = prefsClass.getDeclaredMethod("WindowsRegQueryValueEx", Long.TYPE, byte[].class);
            if (queryValueLong != null) {
               queryValueLong.setAccessible(true);
            }

            enumValueLong = prefsClass.getDeclaredMethod("WindowsRegEnumValue", Long.TYPE, Integer.TYPE, Integer.TYPE);
            if (enumValueLong != null) {
               enumValueLong.setAccessible(true);
            }

            queryInfoKeyLong = prefsClass.getDeclaredMethod("WindowsRegQueryInfoKey1", Long.TYPE);
            if (queryInfoKeyLong != null) {
               queryInfoKeyLong.setAccessible(true);
            }

            enumKeyExLong = prefsClass.getDeclaredMethod("WindowsRegEnumKeyEx", Long.TYPE, Integer.TYPE, Integer.TYPE);
            if (enumKeyExLong != null) {
               enumKeyExLong.setAccessible(true);
            }

            createKeyExLong = prefsClass.getDeclaredMethod("WindowsRegCreateKeyEx", Long.TYPE, byte[].class);
            if (createKeyExLong != null) {
               createKeyExLong.setAccessible(true);
            }

            setValueExLong = prefsClass.getDeclaredMethod("WindowsRegSetValueEx", Long.TYPE, byte[].class, byte[].class);
            if (setValueExLong != null) {
               setValueExLong.setAccessible(true);
            }

            deleteValueLong = prefsClass.getDeclaredMethod("WindowsRegDeleteValue", Long.TYPE, byte[].class);
            if (deleteValueLong != null) {
               deleteValueLong.setAccessible(true);
            }

            deleteKeyLong = prefsClass.getDeclaredMethod("WindowsRegDeleteKey", Long.TYPE, byte[].class);
            if (deleteKeyLong != null) {
               deleteKeyLong.setAccessible(true);
            }

            useFallback = true;
         } catch (Exception e1) {
            lookupError = e1;
         }
      }

   }

   // hkey -2147483646 is HKEY_LOCAL_MACHINE, -2147483647 is HKEY_CURRENT_USER
   public static String readRegistryString(int hkey, String keyPath, String valueName) throws CertificateException {
      // The matching root Preferences node becomes the receiver of the reflective calls; any other
      // hkey throws with code 0 before anything is opened.
      if (hkey == -2147483646) {
         return readString(systemRoot, hkey, keyPath, valueName);
      } else if (hkey == -2147483647) {
         return readString(userRoot, hkey, keyPath, valueName);
      } else {
         throw new CertificateException(0, "Registry is not supported. (hkey=" + hkey + ")");
      }
   }

   private static String readString(Preferences prefs, int hkey, String keyPath, String valueName) throws CertificateException {
      // Both variants share one contract: null when the key cannot be opened, the trimmed value,
      // or the reg command result when no data comes back.
      return !useFallback ? readStringIntHandle(prefs, hkey, keyPath, valueName) : readStringLongHandle(prefs, hkey, keyPath, valueName);
   }

   private static String readStringIntHandle(Preferences prefs, int hkey, String keyPath, String valueName) throws CertificateException {
      try {
         // 131097 is KEY_READ
         int[] result = (int[])openKeyInt.invoke(prefs, new Integer(hkey), toCString(keyPath), new Integer(131097));
         if (result[1] != 0) {
            return null;
         } else {
            byte[] raw = (byte[])queryValueInt.invoke(prefs, new Integer(result[0]), toCString(valueName));
            // The key is closed right after the query, before its result is examined, so the reg
            // command fallback runs with no handle open.
            closeKeyInt.invoke(prefs, new Integer(result[0]));
            if (raw != null) {
               // Decoded with the platform default charset; trim strips the trailing NUL along
               // with whitespace, since NUL is below space.
               return (new String(raw)).trim();
            } else {
               return queryWithRegCommand(hkey, keyPath, valueName);
            }
         }
      } catch (Exception e) {
         // Any reflective or native failure becomes a CertificateException with code 0; if the
         // method lookup itself had failed, that earlier error's message is reported instead.
         throw new CertificateException(0, "Failed to readString. (" + (lookupError != null ? lookupError : e).getMessage() + ")");
      }
   }

   private static String readStringLongHandle(Preferences prefs, int hkey, String keyPath, String valueName) throws CertificateException {
      try {
         // Mirrors readStringIntHandle with long handles; the int hkey is sign-extended, so
         // -2147483646 stays -2147483646 as a long.
         long[] result = (long[])openKeyLong.invoke(prefs, new Long(hkey), toCString(keyPath), new Integer(131097));
         if (result[1] != 0L) {
            return null;
         } else {
            byte[] raw = (byte[])queryValueLong.invoke(prefs, new Long(result[0]), toCString(valueName));
            closeKeyLong.invoke(prefs, new Long(result[0]));
            if (raw != null) {
               return (new String(raw)).trim();
            } else {
               return queryWithRegCommand(hkey, keyPath, valueName);
            }
         }
      } catch (Exception e) {
         // This path reports the invoke failure's own message.
         throw new CertificateException(0, "Failed to readString. (" + e.getMessage() + ")");
      }
   }

   private static byte[] toCString(String s) {
      // Builds a NUL-terminated byte array by keeping only the low 8 bits of each char, so "ab"
      // becomes {97, 98, 0} and characters above 255 lose their high byte.
      byte[] b = new byte[s.length() + 1];

      for(int i = 0; i < s.length(); ++i) {
         b[i] = (byte)s.charAt(i);
      }

      b[s.length()] = 0;
      return b;
   }

   private static final String queryWithRegCommand(int hkey, String keyPath, String valueName) {
      String rootName;
      // Prefixes the root name: hkey -2147483647 with "Software\\X" becomes
      // "HKEY_CURRENT_USER\\Software\\X"; any other hkey leaves keyPath as given.
      if (hkey == -2147483647) {
         rootName = "HKEY_CURRENT_USER";
         keyPath = rootName + "\\" + keyPath;
      }

      if (hkey == -2147483646) {
         rootName = "HKEY_LOCAL_MACHINE";
         keyPath = rootName + "\\" + keyPath;
      }

      try {
         // Arguments go as an array, so keyPath and valueName each reach reg as one argument with
         // no shell parsing.
         Process exe = Runtime.getRuntime().exec(new String[] {"reg", "query", keyPath, "/v", valueName});
         // Stdout is drained on its own thread while this thread waits for the process; joining
         // the drainer afterwards ensures the whole output is collected before parsing.
         StreamDrainer outputDrainer = new StreamDrainer(exe.getInputStream());
         outputDrainer.start();
         exe.waitFor();
         outputDrainer.awaitFinish();
         exe.getOutputStream().close();
         exe.getInputStream().close();
         exe.getErrorStream().close();

         String result;
         try {
            result = outputDrainer.getContents();
            // Parsing starts at the first REG_ marker: the type runs to the next space, and
            // everything after it, trimmed, is the data. No marker, a marker at position 0, or no
            // following space yields an empty string.
            int posDataType = result.indexOf("REG_");
            if (posDataType <= 0) {
               return "";
            } else {
               int posDataStart = result.indexOf(" ", posDataType);
               if (posDataStart <= 0) {
                  return "";
               } else {
                  String dataType = result.substring(posDataType, posDataStart).trim();
                  String dataValue = result.substring(posDataStart).trim();
                  // For output ending "REG_DWORD    0x1a", the digits "1a" go to TextUtil.parseHex
                  // and its result is returned as text. Unprefixed DWORDs and all other types
                  // return the data text as it stands.
                  if (dataType.equals("REG_DWORD")) {
                     if (!dataValue.startsWith("0x") && !dataValue.startsWith("0X")) {
                        return dataValue;
                     } else {
                        String hexDigits = dataValue.substring(2);
                        return "" + TextUtil.parseHex(hexDigits);
                     }
                  } else {
                     return dataValue;
                  }
               }
            }
         } catch (Exception e) {
            // A parsing failure returns a single space, which differs from the empty string
            // returned when no marker is found.
            return " ";
         }
      } catch (Exception e) {
         // Failing to start, wait on or close the process returns null, the same value callers get
         // for a key that cannot be opened.
         return null;
      }
   }

   /**
    * Copies a stream into a StringWriter on its own thread, one byte per char. start must come
    * before awaitFinish, and getContents is complete only after awaitFinish returns.
    */
   static class StreamDrainer implements Runnable {
      private InputStream stream;
      private StringWriter output = new StringWriter();
      private Thread thread = ThreadUtil.newThread(this);

      public StreamDrainer(InputStream watchedStream) {
         this.stream = watchedStream;
      }

      public void start() {
         this.thread.start();
      }

      public void awaitFinish() throws InterruptedException {
         this.thread.join();
      }

      @Override
      public void run() {
         // A read error ends the copy silently, keeping whatever was collected up to that point.
         try {
            int ch;
            while((ch = this.stream.read()) != -1) {
               this.output.write((char)ch);
            }
         } catch (Exception e) {
         }

      }

      public String getContents() {
         return this.output.toString();
      }
   }
}
