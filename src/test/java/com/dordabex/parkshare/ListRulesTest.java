/*
 * Tests two base-library list parts on their own, each built inside a bare Activity.
 * XSuperRecyclerView's paging works through handData, which feeds the adapter, and addDataLoader,
 * which is asked for the next page. MultiItemTypeAdapter picks a delegate for each item. The main
 * looper is idled after each change so posted adapter updates and layout run before the checks.
 */
package com.dordabex.parkshare;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordabex.library.android.base.ui.adapter.base.ItemViewDelegate;
import com.dordabex.library.android.base.ui.adapter.base.ItemViewHolder;
import com.dordabex.library.android.base.ui.adapter.recyclerview.DefaultRecycleViewAdapter;
import com.dordabex.library.android.base.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.dordabex.library.android.base.ui.view.superrecyclerview.XSuperRecyclerView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

public class ListRulesTest extends AppTestCase {

    static void idle() {
        // Runs all queued main-looper tasks, so posted adapter changes and layout are done before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Paging: a first page replaces, a page with rows asks for the next one, an empty page asks no more. */
    @Test
    public void handDataPaging() {
        Activity activity = start(Activity.class);
        XSuperRecyclerView list = new XSuperRecyclerView(activity);
        List<Integer> asked = new ArrayList<>();
        // A one-layout adapter that writes each string into message_title.
        DefaultRecycleViewAdapter<String> adapter = new DefaultRecycleViewAdapter<String>(activity, R.layout.activity_message_list_item, null) {
            @Override
            public void bindDataOnViewHolder(ItemViewHolder holder, String item, int position) {
                holder.setText(R.id.message_title, item);
            }
        };
        // The loader records every page number it is asked for, so `asked` shows exactly when the
        // list wants more.
        list.addDataLoader(asked::add).setAdapter(adapter);
        activity.setContentView(list);
        // Child 1 of the list is taken as its progress view.
        View progress = list.getChildAt(1);
        list.showProgress();
        // A first page with rows hides the progress view and asks for page 2.
        list.handData(Arrays.asList("a", "b"), 1);
        idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(Arrays.asList(2), asked);
        // Page 2 is appended to the rows, and page 3 is then asked for.
        list.handData(Arrays.asList("c"), 2);
        idle();
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getDataList());
        assertEquals(Arrays.asList(2, 3), asked);
        // An empty page 3 adds no rows and asks for no further page.
        list.handData(new ArrayList(), 3);
        idle();
        assertEquals(3, adapter.getItemCount());
        assertEquals(Arrays.asList(2, 3), asked);

        // A new page 1 replaces the rows instead of appending: only "x" is left.
        list.handData(Arrays.asList("x"), 1);
        assertEquals(Arrays.asList("x"), adapter.getDataList());
        list.showProgress();
        // An empty first page clears the list and still hides the progress view.
        list.handData(new ArrayList(), 1);
        assertEquals(0, adapter.getItemCount());
        assertEquals(View.GONE, progress.getVisibility());
    }

    /**
     * Builds a delegate that takes strings starting with prefix, uses `layout`, and writes mark +
     * item into message_type; an empty prefix takes every item.
     */
    static ItemViewDelegate<String> delegate(final String prefix, final int layout, final String mark) {
        return new ItemViewDelegate<String>() {
            public int getItemViewLayoutId() {
                return layout;
            }

            public boolean isForView(String item, int position) {
                return item.startsWith(prefix);
            }

            public void bindDataOnViewHolder(ItemViewHolder holder, String item, int position) {
                holder.setText(R.id.message_type, mark + item);
            }
        };
    }

    /** MultiItemTypeAdapter: an item goes to the first delegate that takes it (its layout and binding); an item none takes raises IllegalArgumentException; update with the held list keeps its items. */
    @Test
    public void delegateChoice() {
        Activity activity = start(Activity.class);
        MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(activity, Arrays.asList("a1", "b2"));
        adapter.addItemViewDelegate(delegate("a", R.layout.activity_message_list_item, "A"));
        // "a1" matches both delegates; it goes to the "a" delegate, added first, and only "b2"
        // reaches this catch-all one.
        adapter.addItemViewDelegate(delegate("", R.layout.activity_finanical_statement_item, "B"));
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        idle();
        assertEquals("Aa1", text(recycler.getChildAt(0), R.id.message_type));
        // status is looked up to tell the first layout apart; text_value does the same for the
        // second.
        assertNotNull(recycler.getChildAt(0).findViewById(R.id.status));
        assertEquals("Bb2", text(recycler.getChildAt(1), R.id.message_type));
        assertNotNull(recycler.getChildAt(1).findViewById(R.id.text_value));

        MultiItemTypeAdapter<String> onlyA = new MultiItemTypeAdapter<>(activity, Arrays.asList("a1", "b2"));
        onlyA.addItemViewDelegate(delegate("a", R.layout.activity_message_list_item, "A"));
        // The only delegate added gets view type 0.
        assertEquals(0, onlyA.getItemViewType(0));
        // "b2" matches no delegate, so its type cannot be chosen.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> onlyA.getItemViewType(1));
        assertEquals("No ItemViewDelegate added that matches position = 1", e.getMessage());

        List<String> items = new ArrayList<>(Arrays.asList("a1"));
        MultiItemTypeAdapter<String> held = new MultiItemTypeAdapter<>(activity, items);
        items.add("a2");
        // Updating with the same list object it already holds keeps every item, including "a2",
        // which was added afterwards.
        held.update(items);
        assertEquals(Arrays.asList("a1", "a2"), held.getDataList());
    }
}
