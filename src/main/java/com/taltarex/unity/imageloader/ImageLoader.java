/*
 * Loads local image files into ImageViews without blocking the UI thread. loadImage first checks
 * an LRU memory cache keyed by path. On a miss it queues a decode task and submits one pool job,
 * which pops the newest queued task, so the most recent requests are decoded first. Decoded
 * bitmaps are cached on the worker thread and shown through a main-thread handler, with both steps
 * guarded by the view's path tag. getInstance keeps one shared instance for the process.
 */
package com.taltarex.unity.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.taltarex.unity.util.BitmapUtil;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片异步加载：按 ImageView 的大小采样解码，内存缓存，线程池按 LIFO 取任务。
 */
public class ImageLoader
{
  /** 任务顺序：最后请求的（正在显示的）图片先加载 */
  public enum Type
  {
    LIFO
  }

  // 图片边长没有 View 尺寸可用时的取值
  private static final int DEFAULT_SIZE = 200;

  private static ImageLoader mInstance;

  private final LruCache<String, Bitmap> mCache;

  private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();

  private final ExecutorService mPool;

  private final Handler mUiHandler = new Handler(Looper.getMainLooper());

  private ImageLoader(int threadCount)
  {
    mPool = Executors.newFixedThreadPool(threadCount);
    // 缓存占可用内存的 1/8
    mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8))
    {
      @Override
      protected int sizeOf(String key, Bitmap value)
      {
        // The cache limit is therefore in bytes: a 256 MB heap gives a 32 MB cache, and a 200×200
        // ARGB_8888 bitmap counts 800 × 200 = 160,000 bytes.
        return value.getRowBytes() * value.getHeight();
      }
    };
  }

  /**
   * The first call decides the thread count. LIFO is the only order.
   */
  public static synchronized ImageLoader getInstance(int threadCount, Type type)
  {
    if (mInstance == null)
    {
      mInstance = new ImageLoader(threadCount);
    }
    return mInstance;
  }

  /**
   * 加载图片到 view。The view is tagged with the path, so a recycled row only shows its own image.
   */
  public void loadImage(final String path, final ImageView view)
  {
    view.setTag(path);
    Bitmap cached = mCache.get(path);
    if (cached != null)
    {
      view.setImageBitmap(cached);
      return;
    }
    // Before layout a view reports 0, so 200 is used. The decode then samples and crops to that
    // size.
    final int width = view.getWidth() > 0 ? view.getWidth() : DEFAULT_SIZE;
    final int height = view.getHeight() > 0 ? view.getHeight() : DEFAULT_SIZE;
    synchronized (mTasks)
    {
      mTasks.add(new Runnable()
      {
        @Override
        public void run()
        {
          // 行已被复用到别的图片时不再解码
          if (!path.equals(view.getTag()))
          {
            return;
          }
          final Bitmap bitmap = BitmapUtil.GetThumbnail(path, width, height, true);
          if (bitmap == null)
          {
            return;
          }
          // The bitmap is cached even when the view has since moved on, so a later request for
          // this path hits the cache.
          mCache.put(path, bitmap);
          mUiHandler.post(new Runnable()
          {
            @Override
            public void run()
            {
              // The tag is checked again on the UI thread because the row may be rebound between
              // the decode and the posted run.
              if (path.equals(view.getTag()))
              {
                view.setImageBitmap(bitmap);
              }
            }
          });
        }
      });
    }
    // Each pool run takes the newest task.
    mPool.execute(new Runnable()
    {
      @Override
      public void run()
      {
        Runnable task;
        synchronized (mTasks)
        {
          // Each loadImage adds one task and one job, so every job takes exactly one task, always
          // the newest one still waiting.
          task = mTasks.pollLast();
        }
        if (task != null)
        {
          task.run();
        }
      }
    });
  }
}
