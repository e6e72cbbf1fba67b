package com.zhihu.matisse.internal.ui.d;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.widget.CheckView;
import com.zhihu.matisse.internal.ui.widget.MediaGrid;

import java.util.Date;

/**
 * Cursor-backed grid of a capture tile and media tiles; taps update selection through f and can
 * fly a thumbnail copy toward the bottom of the screen.
 */
public class a extends com.zhihu.matisse.internal.ui.d.d_2<RecyclerView.ViewHolder> implements
        MediaGrid.a {

    /**
     * View types returned by P(): p when Item.m(cursor).b() is true, otherwise q.
     */
    private static final int p = 0x01;
    private static final int q = 0x02;

    private com.zhihu.matisse.internal.entity.c_2 h;
    private final Drawable g;
    private final d.n.a.h.b.c_2 f;

    private RecyclerView k;

    private int l;

    private ViewGroup o;

    private d_2 i;
    private f_2 j;

    private Activity m;

    public a(Activity activity, d.n.a.h.b.c_2 selectionManager, RecyclerView recyclerView) {
        // Starts with no cursor.
        super(null);
        this.m = activity;
        h = com.zhihu.matisse.internal.entity.c_2.b();
        this.f = selectionManager;
        TypedArray ta = activity.getTheme().obtainStyledAttributes(
                new int[]{d.n.a.d_2.b.item_placeholder});
        // The placeholder is read once from the theme and shared by every tile.
        g = ta.getDrawable(0);
        ta.recycle();
        this.k = recyclerView;
        // One reusable ImageView serves every fly animation; each new selection reloads into it.
        n = new ImageView(activity);
        n.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private static class c_2 extends RecyclerView.ViewHolder {

        private TextView I;

        c_2(View itemView) {
            super(itemView);
            I = (TextView) itemView.findViewById(d.n.a.d_2.g_2.hint);
        }
    }

    private static class e_2 extends RecyclerView.ViewHolder {

        private MediaGrid I;

        e_2(View itemView) {
            super(itemView);
            I = (MediaGrid) itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder E(ViewGroup parent, int viewType) {
        // Stays null for any other viewType; P() only yields p or q.
        RecyclerView.ViewHolder holder = null;
        if (viewType == p) {
            View v = LayoutInflater.from(parent.getContext()).inflate(d.n.a.d_2.j_2.photo_capture_item, parent,
                    false);
            holder = new c_2(v);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Capture is delegated to the hosting activity only if it implements g_2;
                    // otherwise the tap does nothing.
                    if (view.getContext() instanceof g_2) {
                        ((g_2) view.getContext()).q();
                    }
                }
            });
        } else if (viewType == q) {
            View v = LayoutInflater.from(parent.getContext()).inflate(d.n.a.d_2.j_2.media_grid_item, parent, false);
            holder = new e_2(v);
        }
        return holder;
    }

    @Override
    public int P(int position, Cursor cursor) {
        return Item.m(cursor).b()
                ? p
                : q;
    }

    @Override
    protected void R(final RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder instanceof c_2) {
            c_2 headerHolder = (c_2) holder;
            Drawable[] drawables = headerHolder.I.getCompoundDrawables();
            TypedArray ta = holder.itemView.getContext().getTheme().obtainStyledAttributes(
                    new int[]{d.n.a.d_2.b.capture_textColor});
            // Falls back to color 0 when the theme lacks capture_textColor.
            int color = ta.getColor(0, 0);
            ta.recycle();
            for (int i = 0; i < drawables.length; i++) {
                Drawable drawable = drawables[i];
                if (drawable != null) {
                    // Drawables without a constant state are left untinted.
                    Drawable.ConstantState state = drawable.getConstantState();
                    if (state == null) {
                        continue;
                    }
                    // mutate() on a fresh copy keeps the tint off the shared drawable used by
                    // other views.
                    Drawable newDrawable = state.newDrawable().mutate();
                    newDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    // setCompoundDrawables uses existing bounds, so the copy needs the original's
                    // bounds or it would draw at zero size.
                    newDrawable.setBounds(drawable.getBounds());
                    drawables[i] = newDrawable;
                }
            }
            headerHolder.I.setCompoundDrawables(
                    drawables[0], drawables[1], drawables[2], drawables[3]);
        } else if (holder instanceof e_2) {
            e_2 mediaHolder = (e_2) holder;
            Item item = Item.m(cursor);
            mediaHolder.I.d(new MediaGrid.b(W(mediaHolder.I.getContext()),
                    g, h.f, holder));
            mediaHolder.I.a(item);
            mediaHolder.I.setOnMediaGridClickListener(this);
            if (!h.f && h.B) {//如果屏蔽选中框。单选的话
                mediaHolder.I.setSelectViewVisible(false);
            }
            // Rebinding a recycled tile must reset its check state for the new item.
            c0(item, mediaHolder.I);
        }
    }

    /**
     * Refreshes check state of visible media tiles without rebinding; -1 means nothing is laid
     * out.
     */
    public void Y() {
        GridLayoutManager layoutManager = (GridLayoutManager) k.getLayoutManager();
        int first = layoutManager.x2();
        int last = layoutManager.A2();
        if (first == -1 || last == -1) {
            return;
        }
        Cursor cursor = O();
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder holder = k.k0(i);
            if (holder instanceof e_2) {
                // The adapter position is used directly as the cursor row; rows the cursor cannot
                // reach are skipped.
                if (cursor.moveToPosition(i)) {
                    c0(Item.m(cursor),
                            ((e_2) holder).I);
                }
            }
        }
    }

    public void Z(d_2 onUpdateListener) {
        this.i = onUpdateListener;
    }

    public void a0(f_2 previewListener) {
        this.j = previewListener;
    }

    public void d0() {
        i = null;
    }

    public void e0() {
        j = null;
    }

    /**
     * Full-screen transparent overlay added to the window's decor view; b0 caches it in o so it is
     * added only once.
     */
    private ViewGroup V() {
        ViewGroup vp = (ViewGroup) m.getWindow().getDecorView();
        LinearLayout layout = new LinearLayout(m);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setId(Integer.MAX_VALUE);
        layout.setBackgroundResource(android.R.color.transparent);
        vp.addView(layout);
        return layout;
    }

    /**
     * Places the view at window coordinates through left and top margins.
     */
    private View T(ViewGroup container, View view, int[] location) {
        int left = location[0];
        int top = location[1];
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.leftMargin = left;
        lparams.topMargin = top;
        view.setLayoutParams(lparams);
        return view;
    }

    ImageView n;

    /**
     * Moves the view from its tile toward the bottom-left in 400 ms. Example: tile at (300, 500),
     * display height 2000: x shifts by -260 to end at 40, y shifts by 1400 to end at 1900.
     */
    private void b0(final View view, int[] location) {
        if (o == null) {
            o = V();
        }
        // Only one flying view at a time; a new selection replaces any running one.
        o.removeAllViews();
        o.addView(view);
        T(o, view, location);
        int[] fromLocation = location;
        int[] toLocation = new int[2];
        int i = m.getWindowManager().getDefaultDisplay().getHeight();
        toLocation[0] = 100;
        toLocation[1] = i - 100;
        float xOffset = -fromLocation[0];
        float yOffset = toLocation[1] - fromLocation[1];
        final TranslateAnimation animation = new TranslateAnimation(0, xOffset + 40, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(0);
        animation.setFillAfter(true);

        final TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, yOffset);
        animation2.setInterpolator(new AccelerateInterpolator());
        animation2.setRepeatCount(0);
        animation.setFillAfter(true);

        // false keeps each child's own interpolator: linear across, accelerating down, giving a
        // falling curve.
        final AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(animation2);
        set.addAnimation(animation);
        set.setDuration(400);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at the end so the copy does not stay over the grid; the overlay itself
                // remains.
                view.setVisibility(View.GONE);
                set.cancel();
                animation.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Toggles selection. With h.f set, f.f() returning MIN_VALUE means not selected. Otherwise an
     * item already selected is removed unless h.B is set. Adds always pass U() first.
     */
    private void f0(Item item, RecyclerView.ViewHolder holder) {
        if (h.f) {
            if (f.f(item) == Integer.MIN_VALUE) {
                if (U(holder.itemView.getContext(), item)) {
                    f.a(item);
                    X();
                }
            } else {
                f.s(item);
                X();
            }
        } else {
            if (!h.B && f.m(item)) {
                f.s(item);
                X();
            } else if (U(holder.itemView.getContext(), item)) {
                if (h.B) {
                    item.f = new Date().getTime();
                }
                f.a(item);
                int[] location = new int[2];
                // holder is an e_2 here: only e_2 tiles register this adapter as their MediaGrid
                // listener.
                e_2 mediaHolder = (e_2) holder;
                com.zhihu.matisse.internal.entity.c_2.b().p.d(m, W(mediaHolder.I.getContext()), g
                        , n, item.a());
                // Window coordinates match the overlay attached to the decor view.
                holder.itemView.getLocationInWindow(location);
                b0(n, location);
                X();
            }
        }
    }

    /**
     * Adding is allowed only when f.k() returns null; the cause, null or not, is passed to b.a()
     * first.
     */
    private boolean U(Context context, Item item) {
        com.zhihu.matisse.internal.entity.b cause = f.k(item);
        com.zhihu.matisse.internal.entity.b.a(context, cause);
        return cause == null;
    }

    private void X() {
        r();
        if (i != null) {
            i.onUpdate();
        }
    }

    /**
     * Tile size, cached in l. Example: width 1080, 3 spans, spacing 4: (1080 - 4*2) / 3 = 357,
     * then scaled by h.o. A result of 0 is recomputed on the next call.
     */
    private int W(Context context) {
        if (l == 0) {
            RecyclerView.LayoutManager layoutManager = k.getLayoutManager();
            int spanCount = ((GridLayoutManager) layoutManager).D3();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int availableWidth = screenWidth - context.getResources()
                    .getDimensionPixelSize(d.n.a.d_2.e_2.media_grid_spacing)
                    * (spanCount - 1);
            l = availableWidth / spanCount;
            l = (int) (l * h.o);
        }
        return l;
    }

    /**
     * With h.f set, a positive number shows the order; otherwise the box is disabled only when
     * f.n() is true. Selected items always stay enabled so they can be unchecked.
     */
    private void c0(Item item, MediaGrid mediaGrid) {
        if (h.f) {
            int checkedNum = f.f(item);
            if (checkedNum > 0) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setCheckedNum(checkedNum);
            } else {
                if (f.n()) {
                    mediaGrid.setCheckEnabled(false);
                    mediaGrid.setCheckedNum(Integer.MIN_VALUE);
                } else {
                    mediaGrid.setCheckEnabled(true);
                    mediaGrid.setCheckedNum(checkedNum);
                }
            }
        } else {
            if (f.m(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else if (f.n()) {
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setChecked(false);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(false);
            }
        }
    }

    @Override
    public void f(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        if (!h.f && h.B) {//单选，需要返回并且直接返回数据的
            f0(item, holder);
        } else {
            // With h.w set, a thumbnail tap opens preview at the adapter position instead of
            // toggling; nothing happens if j is null.
            if (h.w) {
                if (j != null) {
                    j.p(null, item, holder.k());
                }
            } else {
                f0(item, holder);
            }
        }
    }

    @Override
    public void g(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        f0(item, holder);
    }

    public interface d_2 {
        void onUpdate();
    }

    public interface f_2 {
        void p(Album album, Item item, int adapterPosition);
    }

    public interface g_2 {
        void q();
    }

}
