/*
 * Binds album rows from a Cursor into list items: newView inflates album_list_item, and bindView
 * fills the name, the media count and the cover for the row the cursor stands on. Both
 * constructors read album_thumbnail_placeholder from the theme once and keep it in a final field,
 * so every row shares one Drawable. The cover call receives the media_grid_size dimension in
 * pixels, that shared placeholder and the row's cover ImageView.
 */
package com.zhihu.matisse.internal.ui.d;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Album;

/**
 * Album list adapter: each row shows the name, the media count and a cover loaded at
 * media_grid_size.
 */
public class AlbumsAdapter extends CursorAdapter {

    /**
     * Resolved once at construction; if the theme defines no album_thumbnail_placeholder,
     * getDrawable gives null, and that null is what every row then passes on.
     */
    private final Drawable placeholder;

    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.album_thumbnail_placeholder});
        // The TypedArray must be recycled after reading; the drawable is kept for all rows.
        placeholder = ta.getDrawable(0);
        ta.recycle();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Builds the album from the cursor's current row, which CursorAdapter positions before
        // calling bindView.
        Album album = Album.p(cursor);
        TextView itemText = ((TextView) view.findViewById(R.id.album_name));
        itemText.setText(album.j(context));

        ((TextView) view.findViewById(R.id.album_media_count))
                .setText(String.valueOf(album.b()));

        // Each bind reads media_grid_size again in pixels and passes it with the shared
        // placeholder, this row's cover ImageView and album.h() in a single call.
        com.zhihu.matisse.internal.entity.c_2.b().p.d(context,
                context.getResources()
                        .getDimensionPixelSize(R.dimen.media_grid_size),
                placeholder, (ImageView) view.findViewById(R.id.album_cover)
                , album.h());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because CursorAdapter attaches the returned view itself.
        return LayoutInflater.from(context).inflate(R.layout.album_list_item, parent,
                false);
    }

    /**
     * Same placeholder setup as the other constructor; keep both in sync.
     */
    public AlbumsAdapter(Context context, Cursor c, int flags) {
        // This form lets the caller choose CursorAdapter's flags instead of the autoRequery
        // boolean; the theme read that follows is identical.
        super(context, c, flags);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.album_thumbnail_placeholder});
        placeholder = ta.getDrawable(0);
        ta.recycle();
    }

}
