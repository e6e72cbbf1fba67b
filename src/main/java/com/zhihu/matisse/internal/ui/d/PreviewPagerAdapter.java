/*
 * Pages through a list of Items that only grows, making each page's fragment through c_2.r, and
 * reports the newly primary position to an optional listener. Items arrive only through y, which
 * appends, and z reads one back by index, so getCount always equals the total appended so far.
 */
package com.zhihu.matisse.internal.ui.d;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of Items; each page is a fragment built from its item.
 */
public class PreviewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Item> items = new ArrayList<>();

    public interface a {
        void a(int position);
    }

    private a listener;

    public PreviewPagerAdapter(FragmentManager fm, a listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The listener gets the position after the base class has handled the call.
        super.setPrimaryItem(container, position, object);
        // The listener is optional; when it is null no position is reported.
        if (listener != null) {
            listener.a(position);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The base class calls this only when it has no fragment for the position yet, so items
        // appended later do not rebuild pages already made.
        Item item = items.get(position);
        return com.zhihu.matisse.internal.ui.c_2.r(item);
    }

    public void y(List<Item> items) {
        // Appends only; passing the same list twice doubles the pages.
        this.items.addAll(items);
    }

    public Item z(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getCount() - 1.
        return items.get(index);
    }
}
