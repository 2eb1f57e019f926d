package com.facebook.soloader;

import android.os.StrictMode;

import java.io.IOException;

/**
 * Base class for sources that native libraries can be loaded from.
 */
public abstract class SoSource {

  /**
   * Tries to load the given native library.
   *
   * @param soName mapped name of the native library
   * @param loadFlags load flags
   * @param threadPolicy thread policy to use while loading
   * @return load result code
   */
  public abstract int loadLibrary(String soName, int loadFlags, StrictMode.ThreadPolicy threadPolicy)
      throws IOException;

  /**
   * The class name is the only identification a source gives when it is printed or logged.
   */
  @Override
  public String toString() {
    return getClass().getName();
  }

  /**
   * Receives the load flags; does nothing by default.
   *
   * @param loadFlags load flags
   */
  protected void prepare(int loadFlags) throws IOException {}
}
