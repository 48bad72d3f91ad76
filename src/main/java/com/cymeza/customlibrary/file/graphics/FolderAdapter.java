package com.cymeza.customlibrary.file.graphics;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cymeza.customlibrary.R;
import com.obdatec.utility.file.filedecorator.FileDecorator;
import com.cymeza.customlibrary.graphics.SelectableListAdapter;

import java.util.List;

/**
 * Specialization of a {@link SelectableListAdapter} to decorate a folder item with a little icon
 */
public class FolderAdapter extends SelectableListAdapter {

  public void setOnElementClickListener(OnElementClickListener onElementClickListener) {
    this.mOnElementClickListener = onElementClickListener;
  }

  protected OnElementClickListener mOnElementClickListener;

  protected OnDrawingItemListener onDrawingItemListener;


  public void setOnDrawingItemListener(OnDrawingItemListener onDrawingItemListener) {
    this.onDrawingItemListener = onDrawingItemListener;
  }

  /**
   * Contructor
   * @param paramContext : Context of the application
   */
  public FolderAdapter(@NonNull Context paramContext) {
    super(paramContext);
  }

  /**
   * Contructor
   * @param paramContext : Context of the application
   * @param layoutId : Id of layout resource file
   * @param getViewCallback : GetViewCallback passed to the super class
   */
  public FolderAdapter(@NonNull Context paramContext, int layoutId, GetViewCallback getViewCallback) {
    super(paramContext, layoutId, getViewCallback);
  }

  /**
   * Contructor
   * @param paramContext : Context of the application
   * @param layoutId : Id of layout resource file
   * @param getViewCallback : GetViewCallback passed to the super class
   * @param lastElementLayoutId : Id of the last element's layout resource file
   */
  public FolderAdapter(@NonNull Context paramContext, int layoutId, GetViewCallback getViewCallback, int lastElementLayoutId) {
    super(paramContext, layoutId, getViewCallback, lastElementLayoutId);
  }

  /**
   * Contructor
   * @param paramContext : Context of the application
   * @param layoutId : Id of layout resource file
   * @param getViewCallback : GetViewCallback passed to the super class
   * @param objects : Array to populate the List
   */
  public FolderAdapter(@NonNull Context paramContext, int layoutId, GetViewCallback getViewCallback, @NonNull Object[] objects) {
    super(paramContext, layoutId, getViewCallback, objects);
  }

  /**
   * Contructor
   * @param paramContext : Context of the application
   * @param layoutId : Id of layout resource file
   * @param getViewCallback : GetViewCallback passed to the super class
   * @param lastElementLayoutId : Id of the last element's layout resource file
   * @param objects : Array to populate the List
   */
  public FolderAdapter(@NonNull Context paramContext, int layoutId, GetViewCallback getViewCallback, int lastElementLayoutId, @NonNull Object[] objects) {
    super(paramContext, layoutId, getViewCallback, lastElementLayoutId, objects);
  }

  /**
   * Contructor
   * @param paramContext : Context of the application
   * @param layoutId : Id of layout resource file
   * @param getViewCallback : GetViewCallback passed to the super class
   * @param objects : List of elements to show
   */
  public FolderAdapter(@NonNull Context paramContext, int layoutId, GetViewCallback getViewCallback, @NonNull List objects) {
    super(paramContext, layoutId, getViewCallback, objects);
  }

  /**
   * Contructor
   * @param paramContext : Context of the application
   * @param layoutId : Id of layout resource file
   * @param getViewCallback : GetViewCallback passed to the super class
   * @param lastElementLayoutId : Id of the last element's layout resource file
   * @param objects : List of elements to show
   */
  public FolderAdapter(@NonNull Context paramContext, int layoutId, GetViewCallback getViewCallback, int lastElementLayoutId, @NonNull List objects) {
    super(paramContext, layoutId, getViewCallback, lastElementLayoutId, objects);
  }


  /**
   * Binds one row in this order: name, type icon, optional drawing hook, then optional click hook.
   */
  @Override
  public void initItemElements(final TextView textView, ImageView imageView, int position, final View view, ViewGroup viewGroup, SelectableListAdapter adapter) {

    // The item is cast to FileDecorator, so this adapter's list must hold only FileDecorator
    // elements; any other type throws ClassCastException here. A null item leaves the row's views
    // as they were.
    final FileDecorator file = ((FileDecorator) getItem(position));
    if (file != null) {

      textView.setText(file.getName());
      // A TextView must be selected for a marquee-ellipsized name to scroll.
      textView.setSelected(true);

      // Set different icon for directory or file
      if (file.isDirectory()) {
        // The default icon is set before the drawing listener runs, so the listener can replace or
        // change it.
        imageView.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_folder_white_36dp));
      } else {
        imageView.setBackground(ActivityCompat.getDrawable(mContext, R.drawable.ic_insert_drive_file_white_36dp));
      }

      // Exactly one hook is called per bind, chosen by isDirectory(). It runs after the default
      // text and icon, so its changes win.
      if (onDrawingItemListener != null) {
        if (file.isDirectory()) {
          onDrawingItemListener.onDirectoryItem(textView, imageView, file, view, viewGroup, adapter);
        } else {
          onDrawingItemListener.onFileItem(textView, imageView, file, view, viewGroup, adapter);
        }
      }

      if (mOnElementClickListener != null) {
        // The handler reads mOnElementClickListener when the click happens. A listener set later
        // is therefore used by rows that are already bound.
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Reports the whole row view and the decorated file, not the position.
            mOnElementClickListener.onElementClick(view, file);
          }
        });
      }


    }
  }

  /**
   * 0 is never a valid Android resource id, so this names no layout for the last element.
   */
  @Override
  public int provideLayoutResourceIdForLastElement() {
    return 0;
  }

  /**
   * Called on a tap on a row. FolderNavigatorUI uses it to enter directories.
   */
  public interface OnElementClickListener {
    void onElementClick(View view, FileDecorator fileDecorator);
  }

  /**
   * Hooks to customise a row after its default name and icon have been applied.
   */
  public interface OnDrawingItemListener {
    void onDirectoryItem(TextView textView, ImageView imageView, FileDecorator file, View itemView, ViewGroup viewGroup, SelectableListAdapter adapter);
    void onFileItem(TextView textView, ImageView imageView, FileDecorator file, View itemView, ViewGroup viewGroup, SelectableListAdapter adapter);
  }
}
