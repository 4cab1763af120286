/*
 * Image picker screen. onCreate builds a grid over mImages and loads the device images once
 * READ_EXTERNAL_STORAGE is granted, either at once or through onRequestPermissionsResult.
 * loadImages queries MediaStore on a background thread, groups the paths by parent folder in
 * newest-modified order, and then fills mFolders and shows the first folder on the UI thread.
 * Tapping a cell toggles it in mSelected, capped by the "maxSelection" extra. The folder button
 * opens a popup list that swaps the grid's contents through showFolder.
 */
package com.taltarex.unity.imageloader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taltarex.unity.R;
import com.taltarex.unity.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 图片选择：设备上的图片按文件夹分组，最多选 "maxSelection" 张。
 * 确定返回 RESULT_OK 和 String[] "Files"（绝对路径），返回键取消。
 */
public class MainActivity extends Activity implements View.OnClickListener
{
  private int mMaxSelection;

  // 文件夹 -> 其中的图片，最新的在前
  private final LinkedHashMap<String, List<String>> mFolders = new LinkedHashMap<String, List<String>>();

  // 当前文件夹的图片，即网格的内容
  private final List<String> mImages = new ArrayList<String>();

  private final ArrayList<String> mSelected = new ArrayList<String>();

  private ArrayAdapter<String> mAdapter;

  private TextView mTitle;

  private TextView mChooseDir;

  private TextView mTotalCount;

  private View mBottomLy;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.yl_image_main);
    // The value defaults to 1 when the extra is missing. With 0 or less, toggle refuses every
    // selection, because size 0 is already >= the limit.
    mMaxSelection = getIntent().getIntExtra("maxSelection", 1);
    mTitle = (TextView) findViewById(R.id.title_text);
    mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
    mTotalCount = (TextView) findViewById(R.id.id_total_count);
    mBottomLy = findViewById(R.id.id_bottom_ly);
    findViewById(R.id.title_btn_back).setOnClickListener(this);
    findViewById(R.id.title_btn_ok).setOnClickListener(this);
    mChooseDir.setOnClickListener(this);

    // Layout id 0 is passed because getView inflates its own layout through ViewHolder. The
    // adapter works on mImages itself, so edits to that list show after notifyDataSetChanged.
    mAdapter = new ArrayAdapter<String>(this, 0, mImages)
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        String path = getItem(position);
        ViewHolder holder = ViewHolder.get(MainActivity.this, convertView, parent, R.layout.yl_image_grid_item, position);
        // The placeholder is set first so a reused cell starts from it rather than from its
        // previous picture.
        holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        holder.setImageByUrl(R.id.id_item_image, path);
        boolean selected = mSelected.contains(path);
        holder.setImageResource(R.id.id_item_select, selected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
        // 选中的图片变暗
        ImageView image = holder.getView(R.id.id_item_image);
        if (selected)
        {
          // Selected cells get a translucent black overlay. The else branch clears it, because
          // recycled cells may still carry an earlier filter.
          image.setColorFilter(0x77000000);
        }
        else
        {
          image.clearColorFilter();
        }
        return holder.getConvertView();
      }
    };
    GridView gridView = (GridView) findViewById(R.id.id_gridView);
    gridView.setAdapter(mAdapter);
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The position indexes mImages, the same list the adapter displays.
        toggle(mImages.get(position));
      }
    });
    updateTitle();

    // 读取设备图片需要存储权限
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
    {
      loadImages();
    }
    else
    {
      // The request code is not checked in onRequestPermissionsResult; only the first grant result
      // decides.
      ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Without the grant the picker stays empty; back still cancels.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    {
      loadImages();
    }
  }

  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.title_btn_ok)
    {
      // The array keeps selection order, since adds go to the end. A path that is deselected and
      // picked again moves last. With nothing selected, an empty array is returned.
      setResult(RESULT_OK, new Intent().putExtra("Files", mSelected.toArray(new String[0])));
      finish();
    }
    else if (v.getId() == R.id.title_btn_back)
    {
      setResult(RESULT_CANCELED);
      finish();
    }
    else if (v.getId() == R.id.id_choose_dir && !mFolders.isEmpty())
    {
      showFolderList();
    }
  }

  /**
   * 选中或取消一张图片，已选满时不再选中
   */
  private void toggle(String path)
  {
    // A successful remove means the path was selected, so the tap deselects it. Otherwise the path
    // is added unless the limit is reached. With max 3 and 3 chosen, tapping a chosen cell frees a
    // slot, while tapping any other cell only shows the toast.
    if (!mSelected.remove(path))
    {
      if (mSelected.size() >= mMaxSelection)
      {
        Toast.makeText(this, "最多只能选择" + mMaxSelection + "张图片", Toast.LENGTH_SHORT).show();
        return;
      }
      mSelected.add(path);
    }
    mAdapter.notifyDataSetChanged();
    updateTitle();
  }

  private void updateTitle()
  {
    mTitle.setText("已选择 " + mSelected.size() + "/" + mMaxSelection);
  }

  /**
   * 在后台线程查询 MediaStore，按文件夹分组后显示最新图片所在的文件夹
   */
  private void loadImages()
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // The result is built in a local map and handed to mFolders on the UI thread, so the
        // adapter's data is only touched there.
        final LinkedHashMap<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
        Cursor cursor = null;
        try
        {
          // The DESC order makes each folder's list start with its newest image. Insertion order
          // puts the folder holding the newest image first among the keys.
          cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  new String[] { MediaStore.Images.Media.DATA }, null, null,
                  MediaStore.Images.Media.DATE_MODIFIED + " DESC");
          while (cursor != null && cursor.moveToNext())
          {
            String path = cursor.getString(0);
            // Rows with a null path, or a path without a parent directory, are skipped.
            File dir = path == null ? null : new File(path).getParentFile();
            if (dir == null)
            {
              continue;
            }
            List<String> images = folders.get(dir.getAbsolutePath());
            if (images == null)
            {
              images = new ArrayList<String>();
              folders.put(dir.getAbsolutePath(), images);
            }
            images.add(path);
          }
        }
        catch (Throwable e)
        {
          // On a query error the folders collected so far are still delivered below.
          Logger.Error("MainActivity.loadImages " + e.toString());
        }
        finally
        {
          if (cursor != null)
          {
            cursor.close();
          }
        }
        runOnUiThread(new Runnable()
        {
          @Override
          public void run()
          {
            mFolders.putAll(folders);
            if (!folders.isEmpty())
            {
              // The first key is the folder containing the most recently modified image.
              showFolder(folders.keySet().iterator().next());
            }
          }
        });
      }
    }).start();
  }

  private void showFolder(String dir)
  {
    mImages.clear();
    // dir always comes from mFolders' own keys here, so get never returns null.
    mImages.addAll(mFolders.get(dir));
    mChooseDir.setText(new File(dir).getName());
    mTotalCount.setText("共" + mImages.size() + "张");
    mAdapter.notifyDataSetChanged();
  }

  /**
   * 文件夹列表，从底栏上方弹出
   */
  private void showFolderList()
  {
    // The keys are copied so the list positions used by the click listener stay fixed while the
    // popup is open.
    final List<String> dirs = new ArrayList<String>(mFolders.keySet());
    View content = LayoutInflater.from(this).inflate(R.layout.yl_image_list_dir, null);
    final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
            getResources().getDisplayMetrics().heightPixels * 2 / 3, true);
    popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    popup.setOutsideTouchable(true);
    popup.setAnimationStyle(R.style.anim_popup_dir);

    ListView listView = (ListView) content.findViewById(R.id.id_list_dir);
    listView.setAdapter(new ArrayAdapter<String>(this, 0, dirs)
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        String dir = getItem(position);
        List<String> images = mFolders.get(dir);
        ViewHolder holder = ViewHolder.get(MainActivity.this, convertView, parent, R.layout.yl_image_list_dir_item, position);
        holder.setText(R.id.id_dir_item_name, new File(dir).getName());
        holder.setText(R.id.id_dir_item_count, images.size() + "张");
        holder.setImageResource(R.id.id_dir_item_image, R.drawable.pictures_no);
        // Every folder list got at least one path when it was created, so get(0), the newest
        // image, exists.
        holder.setImageByUrl(R.id.id_dir_item_image, images.get(0));
        return holder.getConvertView();
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        showFolder(dirs.get(position));
        popup.dismiss();
      }
    });
    // With BOTTOM gravity, a y offset of the bar's height places the popup just above the bottom
    // bar.
    popup.showAtLocation(mBottomLy, Gravity.BOTTOM, 0, mBottomLy.getHeight());
  }
}
