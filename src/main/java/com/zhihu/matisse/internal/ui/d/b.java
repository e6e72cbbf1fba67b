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

import com.zhihu.matisse.internal.entity.Album;

/**
 * Album list adapter: each row shows the name, the media count and a cover loaded at
 * media_grid_size.
 */
public class b extends CursorAdapter {

    private final Drawable a;

    public b(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{d.n.a.d_2.b.album_thumbnail_placeholder});
        // The TypedArray must be recycled after reading; the drawable is kept for all rows.
        a = ta.getDrawable(0);
        ta.recycle();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Builds the album from the cursor's current row, which CursorAdapter positions before
        // calling bindView.
        Album album = Album.p(cursor);
        TextView itemText = ((TextView) view.findViewById(d.n.a.d_2.g_2.album_name));
        itemText.setText(album.j(context));

        ((TextView) view.findViewById(d.n.a.d_2.g_2.album_media_count))
                .setText(String.valueOf(album.b()));

        com.zhihu.matisse.internal.entity.c_2.b().p.d(context,
                context.getResources()
                        .getDimensionPixelSize(d.n.a.d_2.e_2.media_grid_size),
                a, (ImageView) view.findViewById(d.n.a.d_2.g_2.album_cover)
                , album.h());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because CursorAdapter attaches the returned view itself.
        return LayoutInflater.from(context).inflate(d.n.a.d_2.j_2.album_list_item, parent,
                false);
    }

    /**
     * Same placeholder setup as the other constructor; keep both in sync.
     */
    public b(Context context, Cursor c, int flags) {
        super(context, c, flags);
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                new int[]{d.n.a.d_2.b.album_thumbnail_placeholder});
        a = ta.getDrawable(0);
        ta.recycle();
    }

}
