/*
 * Forwards Android-side events to native handlers. Each public method checks that the native
 * library is loaded, then posts a Runnable to the activity's UI thread that calls the matching
 * native method with the captured arguments. When the library is not loaded the event is dropped
 * silently. runOnUiThread runs the Runnable at once if the caller is already on the UI thread;
 * otherwise it queues it, so the public method may return before the native handler runs.
 */
package com.taltarex.unity.plugin;

import com.taltarex.unity.YLActivity;

/**
 * 给Unity的回调
 */
public class AndroidPluginCallback
{
  public static void OnEnterBackground()
  {
    // Guard needed because calling a native method before its library is loaded throws
    // UnsatisfiedLinkError.
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnEnterBackground();
        }
      });
    }
  }

  /**
   * duration is passed through unchanged; its unit is decided by the native side.
   */
  public static void OnEnterForeground(final int duration)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnEnterForeground(duration);
        }
      });
    }
  }

  public static void OnTerminate()
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnTerminate();
        }
      });
    }
  }

  /**
   * keyCode is the Android key code, forwarded as is.
   */
  public static void OnKeyUp(final int keyCode)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnKeyUp(keyCode);
        }
      });
    }
  }

  public static void OnGetClipboardText(final String text)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnGetClipboardText(text);
        }
      });
    }
  }

  /**
   * The parameter is not final, so it is copied into a final local that the anonymous Runnable can
   * capture.
   */
  public static void OnInputTextChanged(String text)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      final String newText = text;
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnInputTextChanged(newText);
        }
      });
    }
  }

  public static void OnInputReturn()
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnInputReturn();
        }
      });
    }
  }

  public static void OnEditDialogShow()
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnEditDialogShow();
        }
      });
    }
  }

  public static void OnEditDialogHide()
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnEditDialogHide();
        }
      });
    }
  }

  /**
   * Coordinates are forwarded as floats, unchanged.
   */
  public static void OnEditDialogClick(final float x, final float y)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnEditDialogClick(x, y);
        }
      });
    }
  }

  /**
   * The Runnable captures the array reference, so changes made to the array before the Runnable
   * runs are what the native side sees.
   */
  public static void OnSelectImage(final String[] imagePaths)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnSelectImage(imagePaths);
        }
      });
    }
  }

  public static void OnScanQRCode(final String code)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnScanQRCode(code);
        }
      });
    }
  }

  /**
   * height is forwarded unchanged to the native side.
   */
  public static void OnGetKeyboardHeight(final int height)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnGetKeyboardHeight(height);
        }
      });
    }
  }

  /**
   * Same final-copy pattern as OnInputTextChanged, so the Runnable can capture the log text.
   */
  public static void OnPrintLog(String log)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      final String text = log;
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnPrintLog(text);
        }
      });
    }
  }

  /**
   * result is forwarded as a string; its format is defined between the caller and the native side.
   */
  public static void OnCropImage(final String result)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnCropImage(result);
        }
      });
    }
  }

  public static void OnPhotograph(final String result)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnPhotograph(result);
        }
      });
    }
  }

  public static void OnNetworkChanged()
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnNetworkChanged();
        }
      });
    }
  }

  /**
   * The permission result string is passed through without parsing.
   */
  public static void OnRequestPermission(final String result)
  {
    if (AndroidPlugin.IsLibraryLoaded())
    {
      YLActivity.GetInstance().runOnUiThread(new Runnable()
      {
        @Override
        public void run()
        {
          JNIOnRequestPermission(result);
        }
      });
    }
  }


  /**
   * JNI binds these declarations to symbols in the loaded library by class and method name, so
   * renaming this class or any method breaks the binding.
   */
  private static native void JNIOnEnterBackground();

  private static native void JNIOnEnterForeground(int duration);

  private static native void JNIOnTerminate();

  private static native void JNIOnKeyUp(int keyCode);

  private static native void JNIOnGetClipboardText(String text);

  private static native void JNIOnInputTextChanged(String text);

  private static native void JNIOnInputReturn();

  private static native void JNIOnEditDialogShow();

  private static native void JNIOnEditDialogHide();

  private static native void JNIOnEditDialogClick(float xf, float yf);

  private static native void JNIOnSelectImage(String[] imagePaths);

  private static native void JNIOnScanQRCode(String code);

  private static native void JNIOnGetKeyboardHeight(int height);

  private static native void JNIOnPrintLog(String text);

  private static native void JNIOnCropImage(String result);

  private static native void JNIOnPhotograph(String result);

  private static native void JNIOnNetworkChanged();

  private static native void JNIOnRequestPermission(String result);

}
