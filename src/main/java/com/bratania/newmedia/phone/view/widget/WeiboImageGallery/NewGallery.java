package com.bratania.newmedia.phone.view.widget.WeiboImageGallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Thumbnail strip of the picture viewer. A tapped thumbnail is reported by its position.
 */
public class NewGallery extends Gallery {

    /**
     * Receives the position of a tapped thumbnail.
     */
    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    public NewGallery(Context context) {
        super(context);
    }

    public NewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(final IOnItemClickListener listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position);
            }
        });
    }
}
