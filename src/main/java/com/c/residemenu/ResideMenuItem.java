package com.c.residemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {
 
    /** menu item  icon  */
    private ImageView iv_icon;
    /** menu item  title */
    private TextView tv_title;

 
    public ResideMenuItem(Context context, int icon, int title) {
        super(context);
        // The views must be inflated first, or iv_icon and tv_title are still null when the next
        // two lines use them.
        inflateViews(context);
 
        // icon and title are resource ids, not literal values.
        iv_icon.setImageResource(icon);
        tv_title.setText(title);
    }
 
    private void inflateViews(Context context){
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout as children of this item, so
        // findViewById below finds the views.
        mInflater.inflate(R.layout.residemenu_item, this);

        iv_icon = findViewById(R.id.iv_icon);
        tv_title = findViewById(R.id.tv_title);
    }
 
    /**
     * set the icon;
     * 
     * @param icon
     */
    public void setIcon(int icon) {
        iv_icon.setImageResource(icon);
    }
 
    /**
     * set the title with resource
     * ;
     * @param title
     */
    public void setTitle(int title) {
        tv_title.setText(title);
    }
 
    /**
     * set the title with string;
     * 
     * @param title
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
