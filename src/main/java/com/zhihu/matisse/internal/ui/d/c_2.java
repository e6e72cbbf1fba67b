package com.zhihu.matisse.internal.ui.d;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.p_2;

import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a list of Items; each page is a fragment built from its item.
 */
public class c_2 extends p_2 {

    private ArrayList<Item> n = new ArrayList<>();

    public interface a {
        void a(int position);
    }

    private a o;

    public c_2(FragmentManager fm, a listener) {
        super(fm);
        this.o = listener;
    }

    @Override
    public int e() {
        return n.size();
    }

    @Override
    public void q(ViewGroup container, int position, Object object) {
        // The listener gets the position after the base class has handled the call.
        super.q(container, position, object);
        if (o != null) {
            o.a(position);
        }
    }

    @Override
    public Fragment v(int position) {
        Item item = n.get(position);
        return com.zhihu.matisse.internal.ui.c_2.r(item);
    }

    public void y(List<Item> items) {
        // Appends only; passing the same list twice doubles the pages.
        n.addAll(items);
    }

    public Item z(int index) {
        // Throws IndexOutOfBoundsException outside 0 to e() - 1.
        return n.get(index);
    }
}
