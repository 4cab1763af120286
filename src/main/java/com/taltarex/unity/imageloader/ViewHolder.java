/*
 * Caches one inflated list-row layout and its child views so an adapter can reuse rows. get
 * inflates a new row when no recycled view is passed; otherwise it takes the holder stored in the
 * view's tag and updates its position. getView looks each child up once with findViewById and then
 * serves it from a sparse array keyed by id. The setters build on getView and return the holder,
 * so calls can be chained.
 */
package com.taltarex.unity.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
  /**
   * Child views keyed by resource id. A null from findViewById is stored too, but it reads back as
   * null, so a missing id is searched again on every call.
   */
  private final SparseArray<View> mViews;

  private View mConvertView;

  private int mPosition;

  private ViewHolder(Context context, ViewGroup parent, int layoutId,
                     int position)
  {
    this.mPosition = position;
    this.mViews = new SparseArray<View>();
    mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
    // The tag carries the holder, so get can recover it from a recycled row instead of inflating
    // again.
    mConvertView.setTag(this);
  }

  public static ViewHolder get(Context context, View convertView,
                               ViewGroup parent, int layoutId, int position)
  {
    if (convertView == null)
    {
      return new ViewHolder(context, parent, layoutId, position);
    }
    // Assumes every convertView passed in was created by this class; any other tag makes this cast
    // throw or gives a null holder.
    ViewHolder holder = (ViewHolder) convertView.getTag();
    holder.mPosition = position;
    return holder;
  }

  public View getConvertView()
  {
    return mConvertView;
  }

  /**
   * 通过控件的Id获取对于的控件，如果没有则加入views
   */
  public <T extends View> T getView(int viewId)
  {
    View view = mViews.get(viewId);
    if (view == null)
    {
      view = mConvertView.findViewById(viewId);
      mViews.put(viewId, view);
    }
    // Unchecked cast: asking for the wrong type fails with ClassCastException where the caller
    // assigns the result.
    return (T) view;
  }

  /**
   * 设置TextView的值
   */
  public ViewHolder setText(int viewId, String text)
  {
    TextView view = getView(viewId);
    view.setText(text);
    return this;
  }

  /**
   * 设置图片
   */
  public ViewHolder setImageResource(int viewId, int drawableId)
  {
    ImageView view = getView(viewId);
    view.setImageResource(drawableId);

    return this;
  }

  public ViewHolder setImageBitmap(int viewId, Bitmap bm)
  {
    ImageView view = getView(viewId);
    view.setImageBitmap(bm);
    return this;
  }

  public ViewHolder setImageByUrl(int viewId, String url)
  {
    // Hands the url and the target image view to the shared ImageLoader instance, which does the
    // loading.
    ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url,
            (ImageView) getView(viewId));
    return this;
  }

  public int getPosition()
  {
    return mPosition;
  }
}
