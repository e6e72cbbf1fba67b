/*
 * Binds a cursor of album rows to a grid of tiles and turns taps into selection changes. P picks
 * the tile type for each row, E creates the holder and R fills it. Media tiles register this
 * adapter as their listener, so their taps come back through f and g. Those taps go either to the
 * preview listener or to updateSelectedItem, which changes selectedCollection, may play the fly
 * animation, and then calls notifyCheckStateChanged to rebind every tile and tell the update
 * listener. The recyclerView must have a GridLayoutManager before binding or before Y runs,
 * because both cast its layout manager to one.
 */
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

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.ui.widget.CheckView;
import com.zhihu.matisse.internal.ui.widget.MediaGrid;

import java.util.Date;

/**
 * Cursor-backed grid of a capture tile and media tiles; taps update selection through
 * selectedCollection and can fly a thumbnail copy toward the bottom of the screen.
 */
public class AlbumMediaAdapter extends com.zhihu.matisse.internal.ui.d.d_2<RecyclerView.ViewHolder> implements
        MediaGrid.a {

    /**
     * View types returned by P(): VIEW_TYPE_CAPTURE when Item.m(cursor).b() is true, otherwise
     * VIEW_TYPE_MEDIA.
     */
    private static final int VIEW_TYPE_CAPTURE = 0x01;
    private static final int VIEW_TYPE_MEDIA = 0x02;

    /**
     * Taken once from c_2.b(); its f, B, w and o fields steer binding and tap handling throughout.
     */
    private com.zhihu.matisse.internal.entity.c_2 selectionSpec;
    private final Drawable placeholder;
    /**
     * Passed in by the caller; every read and change of the selection goes through it.
     */
    private final d.n.a.h.b.c_2 selectedCollection;

    /**
     * Its layout manager is cast to GridLayoutManager in Y and in getImageResize.
     */
    private RecyclerView recyclerView;

    /**
     * 0 until getImageResize first computes it; every tile shares the value.
     */
    private int imageResize;

    /**
     * Null until the first fly animation creates the overlay.
     */
    private ViewGroup animLayout;

    /**
     * Both listeners may be null. Z and a0 set them, and d0 and e0 clear them.
     */
    private d_2 checkStateListener;
    private f_2 onMediaClickListener;

    private Activity activity;

    /**
     * The selection manager and recyclerView are kept as given. The activity is used for theme,
     * window and display lookups.
     */
    public AlbumMediaAdapter(Activity activity, d.n.a.h.b.c_2 selectionManager, RecyclerView recyclerView) {
        // Starts with no cursor.
        super(null);
        this.activity = activity;
        selectionSpec = com.zhihu.matisse.internal.entity.c_2.b();
        this.selectedCollection = selectionManager;
        // The TypedArray is recycled right after reading, as the platform requires, and the
        // drawable stays usable after that.
        TypedArray ta = activity.getTheme().obtainStyledAttributes(
                new int[]{R.attr.item_placeholder});
        // The placeholder is read once from the theme and shared by every tile.
        placeholder = ta.getDrawable(0);
        ta.recycle();
        this.recyclerView = recyclerView;
        // One reusable ImageView serves every fly animation; each new selection reloads into it.
        flyImageView = new ImageView(activity);
        flyImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * hint carries the compound drawables that R tints.
     */
    private static class CaptureViewHolder extends RecyclerView.ViewHolder {

        private TextView hint;

        CaptureViewHolder(View itemView) {
            super(itemView);
            hint = (TextView) itemView.findViewById(R.id.hint);
        }
    }

    /**
     * The root of media_grid_item is itself a MediaGrid, so itemView is cast directly.
     */
    private static class MediaViewHolder extends RecyclerView.ViewHolder {

        private MediaGrid mediaGrid;

        MediaViewHolder(View itemView) {
            super(itemView);
            mediaGrid = (MediaGrid) itemView;
        }
    }

    @Override
    public RecyclerView.ViewHolder E(ViewGroup parent, int viewType) {
        // Stays null for any other viewType; P() only yields VIEW_TYPE_CAPTURE or VIEW_TYPE_MEDIA.
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_CAPTURE) {
            // attachToRoot is false because RecyclerView adds the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_capture_item, parent,
                    false);
            holder = new CaptureViewHolder(v);
            // The click listener is set once per holder, since it does not depend on the row.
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
        } else if (viewType == VIEW_TYPE_MEDIA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_grid_item, parent, false);
            holder = new MediaViewHolder(v);
        }
        return holder;
    }

    @Override
    public int P(int position, Cursor cursor) {
        return Item.m(cursor).b()
                ? VIEW_TYPE_CAPTURE
                : VIEW_TYPE_MEDIA;
    }

    /**
     * R handles both holder types, and each bind rewrites everything the previous row had set.
     */
    @Override
    protected void R(final RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder instanceof CaptureViewHolder) {
            CaptureViewHolder headerHolder = (CaptureViewHolder) holder;
            Drawable[] drawables = headerHolder.hint.getCompoundDrawables();
            TypedArray ta = holder.itemView.getContext().getTheme().obtainStyledAttributes(
                    new int[]{R.attr.capture_textColor});
            // Falls back to color 0 when the theme lacks capture_textColor.
            int color = ta.getColor(0, 0);
            ta.recycle();
            // The array always has four slots (left, top, right, bottom); empty slots are null and
            // are skipped.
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
            // All four slots are set back, so untouched slots keep their original drawables.
            headerHolder.hint.setCompoundDrawables(
                    drawables[0], drawables[1], drawables[2], drawables[3]);
        } else if (holder instanceof MediaViewHolder) {
            MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            // A fresh Item is read from the cursor row on each bind.
            Item item = Item.m(cursor);
            // The tile size comes from getImageResize, which computes it once and then reuses it.
            mediaHolder.mediaGrid.d(new MediaGrid.b(getImageResize(mediaHolder.mediaGrid.getContext()),
                    placeholder, selectionSpec.f, holder));
            mediaHolder.mediaGrid.a(item);
            // This adapter handles taps for every media tile, so those taps arrive in f and g.
            mediaHolder.mediaGrid.setOnMediaGridClickListener(this);
            if (!selectionSpec.f && selectionSpec.B) {//如果屏蔽选中框。单选的话
                mediaHolder.mediaGrid.setSelectViewVisible(false);
            }
            // Rebinding a recycled tile must reset its check state for the new item.
            setCheckStatus(item, mediaHolder.mediaGrid);
        }
    }

    /**
     * Refreshes check state of visible media tiles without rebinding; -1 means nothing is laid
     * out.
     */
    public void Y() {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The visible range includes capture tiles; the instanceof check below skips them.
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (first == -1 || last == -1) {
            return;
        }
        Cursor cursor = O();
        // Both ends are inclusive: first 4 and last 12 check 9 positions.
        for (int i = first; i <= last; i++) {
            // A position with no laid-out holder gives null, which fails the instanceof check just
            // as a capture holder does.
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
            if (holder instanceof MediaViewHolder) {
                // The adapter position is used directly as the cursor row; rows the cursor cannot
                // reach are skipped.
                if (cursor.moveToPosition(i)) {
                    setCheckStatus(Item.m(cursor),
                            ((MediaViewHolder) holder).mediaGrid);
                }
            }
        }
    }

    /**
     * Sets the listener that notifyCheckStateChanged calls after every selection change.
     */
    public void Z(d_2 onUpdateListener) {
        this.checkStateListener = onUpdateListener;
    }

    /**
     * Sets the listener that f calls to open a preview.
     */
    public void a0(f_2 previewListener) {
        this.onMediaClickListener = previewListener;
    }

    /**
     * After d0 or e0, the matching events are not sent until a listener is set again.
     */
    public void d0() {
        checkStateListener = null;
    }

    public void e0() {
        onMediaClickListener = null;
    }

    /**
     * Full-screen transparent overlay added to the window's decor view; playFlyAnimation caches it
     * in animLayout so it is added only once.
     */
    private ViewGroup createAnimLayout() {
        // The decor view spans the whole window, so the overlay can cover any tile.
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        LinearLayout layout = new LinearLayout(activity);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setId(Integer.MAX_VALUE);
        // Transparent, so only the flying view shows over the screen.
        layout.setBackgroundResource(android.R.color.transparent);
        vp.addView(layout);
        return layout;
    }

    /**
     * Places the view at window coordinates through left and top margins.
     */
    private View positionView(ViewGroup container, View view, int[] location) {
        int left = location[0];
        int top = location[1];
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparams.leftMargin = left;
        lparams.topMargin = top;
        // The margins place the view exactly because it is the only child of the LinearLayout
        // overlay.
        view.setLayoutParams(lparams);
        return view;
    }

    /**
     * Package-private and created in the constructor; the same instance is moved for every
     * selection.
     */
    ImageView flyImageView;

    /**
     * Moves the view from its tile toward the bottom-left in 400 ms. Example: tile at (300, 500),
     * display height 2000: x shifts by -260 to end at 40, y shifts by 1400 to end at 1900.
     */
    private void playFlyAnimation(final View view, int[] location) {
        // The overlay is made on the first animation and kept for later ones.
        if (animLayout == null) {
            animLayout = createAnimLayout();
        }
        // Only one flying view at a time; a new selection replaces any running one.
        animLayout.removeAllViews();
        animLayout.addView(view);
        positionView(animLayout, view, location);
        int[] fromLocation = location;
        int[] toLocation = new int[2];
        int displayHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        toLocation[0] = 100;
        toLocation[1] = displayHeight - 100;
        // xOffset brings the view to x 0; the +40 below leaves it 40 px in from the left edge.
        float xOffset = -fromLocation[0];
        // yOffset moves the view's top to 100 px above the display height.
        float yOffset = toLocation[1] - fromLocation[1];
        final TranslateAnimation xAnimation = new TranslateAnimation(0, xOffset + 40, 0, 0);
        xAnimation.setInterpolator(new LinearInterpolator());
        xAnimation.setRepeatCount(0);
        xAnimation.setFillAfter(true);

        final TranslateAnimation yAnimation = new TranslateAnimation(0, 0, 0, yOffset);
        yAnimation.setInterpolator(new AccelerateInterpolator());
        yAnimation.setRepeatCount(0);
        xAnimation.setFillAfter(true);

        // false keeps each child's own interpolator: linear across, accelerating down, giving a
        // falling curve.
        final AnimationSet set = new AnimationSet(false);
        // The set does not keep its end state, so the view would snap back; onAnimationEnd hides
        // it instead.
        set.setFillAfter(false);
        set.addAnimation(yAnimation);
        set.addAnimation(xAnimation);
        // A set's duration overrides the durations of its children, so both run for 400 ms.
        set.setDuration(400);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // It is made visible here because the previous run ended with it GONE.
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
     * Toggles selection. With selectionSpec.f set, selectedCollection.f() returning MIN_VALUE means
     * not selected. Otherwise an item already selected is removed unless selectionSpec.B is set. Adds
     * always pass assertAddSelection() first.
     */
    private void updateSelectedItem(Item item, RecyclerView.ViewHolder holder) {
        // Every change to the selection ends in notifyCheckStateChanged; a refused add changes
        // nothing and notifies no one.
        if (selectionSpec.f) {
            if (selectedCollection.f(item) == Integer.MIN_VALUE) {
                if (assertAddSelection(holder.itemView.getContext(), item)) {
                    selectedCollection.a(item);
                    notifyCheckStateChanged();
                }
            } else {
                selectedCollection.s(item);
                notifyCheckStateChanged();
            }
        } else {
            if (!selectionSpec.B && selectedCollection.m(item)) {
                selectedCollection.s(item);
                notifyCheckStateChanged();
            } else if (assertAddSelection(holder.itemView.getContext(), item)) {
                if (selectionSpec.B) {
                    item.f = new Date().getTime();
                }
                selectedCollection.a(item);
                int[] location = new int[2];
                // holder is a MediaViewHolder here: only MediaViewHolder tiles register this adapter
                // as their MediaGrid listener.
                MediaViewHolder mediaHolder = (MediaViewHolder) holder;
                // c_2.b() is read again here rather than through selectionSpec.
                com.zhihu.matisse.internal.entity.c_2.b().p.d(activity, getImageResize(mediaHolder.mediaGrid.getContext()), placeholder
                        , flyImageView, item.a());
                // Window coordinates match the overlay attached to the decor view.
                holder.itemView.getLocationInWindow(location);
                playFlyAnimation(flyImageView, location);
                notifyCheckStateChanged();
            }
        }
    }

    /**
     * Adding is allowed only when selectedCollection.k() returns null; the cause, null or not, is
     * passed to b.a() first.
     */
    private boolean assertAddSelection(Context context, Item item) {
        com.zhihu.matisse.internal.entity.b cause = selectedCollection.k(item);
        com.zhihu.matisse.internal.entity.b.a(context, cause);
        return cause == null;
    }

    private void notifyCheckStateChanged() {
        // Every tile is rebound, not just the tapped one, since an add or a remove can change
        // other tiles' numbers or enabled state.
        notifyDataSetChanged();
        if (checkStateListener != null) {
            checkStateListener.onUpdate();
        }
    }

    /**
     * Tile size, cached in imageResize. Example: width 1080, 3 spans, spacing 4: (1080 - 4*2) / 3 =
     * 357, then scaled by selectionSpec.o. A result of 0 is recomputed on the next call.
     */
    private int getImageResize(Context context) {
        if (imageResize == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The cast needs a GridLayoutManager; any other layout manager throws
            // ClassCastException.
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // The spacing counts only the gaps between columns, of which there are spanCount - 1.
            int availableWidth = screenWidth - context.getResources()
                    .getDimensionPixelSize(R.dimen.media_grid_spacing)
                    * (spanCount - 1);
            // Integer division drops the remainder, for example 1072 / 3 = 357.
            imageResize = availableWidth / spanCount;
            // The cast truncates: 357 scaled by 0.5 gives 178.
            imageResize = (int) (imageResize * selectionSpec.o);
        }
        return imageResize;
    }

    /**
     * With selectionSpec.f set, a positive number shows the order; otherwise the box is disabled only
     * when selectedCollection.n() is true. Selected items always stay enabled so they can be
     * unchecked.
     */
    private void setCheckStatus(Item item, MediaGrid mediaGrid) {
        if (selectionSpec.f) {
            int checkedNum = selectedCollection.f(item);
            if (checkedNum > 0) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setCheckedNum(checkedNum);
            } else {
                if (selectedCollection.n()) {
                    mediaGrid.setCheckEnabled(false);
                    // MIN_VALUE is passed here, the same value that updateSelectedItem reads from
                    // f() as not selected.
                    mediaGrid.setCheckedNum(Integer.MIN_VALUE);
                } else {
                    mediaGrid.setCheckEnabled(true);
                    // Here checkedNum is not positive (MIN_VALUE, for example) and is passed on
                    // unchanged.
                    mediaGrid.setCheckedNum(checkedNum);
                }
            }
        } else {
            if (selectedCollection.m(item)) {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(true);
            } else if (selectedCollection.n()) {
                mediaGrid.setCheckEnabled(false);
                mediaGrid.setChecked(false);
            } else {
                mediaGrid.setCheckEnabled(true);
                mediaGrid.setChecked(false);
            }
        }
    }

    /**
     * When f is false and B is true, a thumbnail tap toggles the selection directly and skips the
     * w preview check.
     */
    @Override
    public void f(ImageView thumbnail, Item item, RecyclerView.ViewHolder holder) {
        if (!selectionSpec.f && selectionSpec.B) {//单选，需要返回并且直接返回数据的
            updateSelectedItem(item, holder);
        } else {
            // With selectionSpec.w set, a thumbnail tap opens preview at the adapter position
            // instead of toggling; nothing happens if onMediaClickListener is null.
            if (selectionSpec.w) {
                if (onMediaClickListener != null) {
                    // No album is passed; the listener gets only the item and its adapter
                    // position.
                    onMediaClickListener.p(null, item, holder.getAdapterPosition());
                }
            } else {
                updateSelectedItem(item, holder);
            }
        }
    }

    /**
     * A tap on the check box always toggles the selection, whatever w is.
     */
    @Override
    public void g(CheckView checkView, Item item, RecyclerView.ViewHolder holder) {
        updateSelectedItem(item, holder);
    }

    /**
     * Told after each selection change, once the grid has been asked to rebind.
     */
    public interface d_2 {
        void onUpdate();
    }

    /**
     * p receives a null album when f calls it.
     */
    public interface f_2 {
        void p(Album album, Item item, int adapterPosition);
    }

    /**
     * E calls q on the tile's context when that context implements this interface.
     */
    public interface g_2 {
        void q();
    }

}
