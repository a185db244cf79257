/*
 * Turns a config file or stream into a ConfigObject tree. The bytes are read whole, decrypted when
 * they start with the header bytes or else decoded as UTF-8, and parsed with JSONTokener. JSON
 * objects and arrays are then converted recursively into ConfigObject and ConfigArray, keeping the
 * order of the keys. Text whose first value is not an object or an array comes back from
 * loadConfig as ConfigObject.EMPTY. All members are static, and header is the only state.
 */
package com.priledor.style.picscollage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ConfigFileParser {

  /**
   * Empty, so the encrypted branch in parse is not taken and all input is read as plain UTF-8
   * text.
   */
  private static byte[] header = {};

  private static Object parse(byte[] data) {
    String config = null;
    // With no header known, no file counts as encrypted.
    if (header.length > 0 && startsWith(data, header)) {
      // The ciphertext starts right after the header, so header.length bytes are skipped.
      config = decrypt(data, header.length);
    } else {
      try {
        config = new String(data, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        return null;
      }
    }

    JSONTokener tokener = new JSONTokener(config);
    Object json = null;
    try {
      // Only the first JSON value is read, and text after it is ignored; "42" gives an Integer,
      // which loadConfig turns into EMPTY.
      json = tokener.nextValue();
    } catch (JSONException e) {
      // Ignored.
    }
    // Scalars and a null from a failed parse pass through unchanged; loadConfig maps anything that
    // is not a ConfigObject to EMPTY.
    Object result = json;
    if (json instanceof JSONObject) {
      result = convertObject((JSONObject) json);
    } else if (json instanceof JSONArray) {
      result = convertArray((JSONArray) json);
    }
    return result;
  }

  private static Object readStream(InputStream stream) {
    byte[] data = readAll(stream);
    return parse(data);
  }

  private static Object readFile(File file) {
    Object json = null;
    FileInputStream stream = null;
    try {
      stream = new FileInputStream(file);
      json = readStream(stream);
    } catch (FileNotFoundException e) {
      try {
        stream.close();
      } catch (Exception ignored) {
      }
      return null;
    } finally {
      try {
        stream.close();
      } catch (Exception ignored) {
      }
    }
    return json;
  }

  public static ConfigObject loadConfig(InputStream stream) {
    Object o = readStream(stream);
    // A ConfigArray is a ConfigObject, so a top-level array is returned as it is.
    if (o instanceof ConfigObject) {
      return (ConfigObject) o;
    }
    return ConfigObject.EMPTY;
  }

  public static ConfigObject loadConfig(File file) {
    Object o = readFile(file);
    if (o instanceof ConfigObject) {
      return (ConfigObject) o;
    }
    return ConfigObject.EMPTY;
  }

  private static ConfigObject convertObject(JSONObject jsonObject) {
    // LinkedHashMap keeps keys in the order keys() gives them.
    Map<String, Object> objectMap = new LinkedHashMap<>();
    Iterator<String> keys = jsonObject.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      // Nested arrays and objects are converted; strings, numbers, booleans and JSON null are
      // stored as opt returns them.
      Object value = jsonObject.opt(key);
      if (value instanceof JSONArray) {
        value = convertArray((JSONArray) value);
      } else if (value instanceof JSONObject) {
        value = convertObject((JSONObject) value);
      }
      objectMap.put(key, value);
    }
    return new ConfigObject(objectMap);
  }

  private static ConfigArray convertArray(JSONArray jsonArray) {
    List<Object> objectList = new ArrayList<>();
    for (int i = 0; i < jsonArray.length(); i++) {
      Object value = jsonArray.opt(i);
      if (value instanceof JSONArray) {
        value = convertArray((JSONArray) value);
      } else if (value instanceof JSONObject) {
        value = convertObject((JSONObject) value);
      }
      objectList.add(value);
    }
    return new ConfigArray(objectList);
  }

  private static boolean startsWith(byte[] a, byte[] b) {
    // Data shorter than the prefix cannot start with it.
    if (a.length < b.length) {
      return false;
    }
    for (int i = 0; i < b.length; i++) {
      if (a[i] != b[i]) {
        return false;
      }
    }
    return true;
  }

  private static byte[] readAll(InputStream stream) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len = 0;
    try {
      // read gives -1 only at end of stream; every chunk before that is appended.
      while (-1 != (len = stream.read(buffer))) {
        baos.write(buffer, 0, len);
      }
    } catch (IOException e) {
      // An I/O error gives null instead of partial data.
      return null;
    }
    return baos.toByteArray();
  }

  private static String decrypt(byte[] d, int offset) {
    char[] key = {};
    for (int i = 0; i < 32; i++) {
      key[i] = (char) (i * i % 255 ^ key[i]);
    }
    String k = String.valueOf(key, 0, 16);
    String config = null;
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(k.getBytes(), "AES");
      // ECB with PKCS7 padding over the bytes after the header; an exception inside the try leaves
      // config null.
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
      cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
      byte[] plaintext = cipher.doFinal(d, offset, d.length - offset);
      config = new String(plaintext, "UTF-8");
    } catch (Exception e) {
    }
    return config;
  }
}
