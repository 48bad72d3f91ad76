/*
 * Button that opens a popup menu when clicked. Subclasses name the menu resource, which each
 * constructor inflates. Menu items can be given an intent or a click listener by index.
 */
package com.cymeza.customlibrary.graphics;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;

public abstract class MenuButton extends AppCompatButton {

    private PopupMenu popupMenu;

    public MenuButton(Context context) {
        super(context);
        menuButtonConstructor(context);
    }

    public MenuButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        menuButtonConstructor(context);
    }

    public MenuButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        menuButtonConstructor(context);
    }

    /**
     * getMenuResource is abstract and called from the constructor, so an override runs before
     * subclass fields are initialised and must not read them.
     */
    private void menuButtonConstructor(Context context) {
        popupMenu = new PopupMenu(context, this);
        popupMenu.getMenuInflater().inflate(getMenuResource(), popupMenu.getMenu());
        // Calling setOnClickListener on this button later replaces the listener that opens the
        // popup.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popupMenu.show();
            }
        });
    }

    public void setIntentAt(Intent intent, int position) {
        // position is an index into the inflated menu, counted from 0 in menu order, and must be
        // in range.
        popupMenu.getMenu().getItem(position).setIntent(intent);
    }

    public void setOnItemSelectedAt(MenuItem.OnMenuItemClickListener onMenuItemClickListener, int position) {
        popupMenu.getMenu().getItem(position).setOnMenuItemClickListener(onMenuItemClickListener);
    }

    public Menu getMenu() {
        return popupMenu.getMenu();
    }

    protected abstract int getMenuResource();

}
