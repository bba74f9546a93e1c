/*
 * Builds a ResideMenuItem with a framework icon and string, then checks that its icon and title
 * views show them. It then changes the icon and title through setIcon and setTitle, once by
 * resource id and once by plain text.
 */
package com.c.residemenu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResideMenuItemTest {

    /** El item muestra el icono y el titulo dados, y los cambia */
    @Test
    public void showsAndChangesIconAndTitle() {
        Context context = RuntimeEnvironment.getApplication();
        ResideMenuItem item = new ResideMenuItem(context, android.R.drawable.ic_media_play,
                android.R.string.ok);
        ImageView icon = item.findViewById(R.id.iv_icon);
        TextView title = item.findViewById(R.id.tv_title);
        // The drawable's shadow reports the resource id it was created from, so the icon is
        // checked by id rather than by pixels.
        assertEquals(android.R.drawable.ic_media_play,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(context.getString(android.R.string.ok), title.getText().toString());

        item.setIcon(android.R.drawable.ic_media_pause);
        item.setTitle(android.R.string.cancel);
        assertEquals(android.R.drawable.ic_media_pause,
                shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(context.getString(android.R.string.cancel), title.getText().toString());
        item.setTitle("Albumes");
        assertEquals("Albumes", title.getText().toString());
    }
}
