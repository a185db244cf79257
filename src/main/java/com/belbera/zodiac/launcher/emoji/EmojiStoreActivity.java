package com.belbera.zodiac.launcher.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.priledor.style.picscollage.EmojiCollections;
import com.priledor.style.picscollage.EventBus;

/**
 * The emoji store: every collection that is not promoted on the emoji screen already, each with an
 * Add button. Adding records the collection and tells the emoji screen, which lists it first from then on.
 */
public class EmojiStoreActivity extends Activity {
    private EmojiCollections collections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collections = EmojiCollections.getUnpromotedCollections();
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new StoreAdapter());
        setContentView(list);
    }

    private class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final TextView name;
            final Button add;

            Holder(LinearLayout row) {
                super(row);
                icon = (ImageView) row.getChildAt(0);
                name = (TextView) row.getChildAt(1);
                add = (Button) row.getChildAt(2);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(new ImageView(parent.getContext()), new LinearLayout.LayoutParams(size, size));
            row.addView(new TextView(parent.getContext()), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new Button(parent.getContext()));
            return new Holder(row);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            String name = collections.getCollectionName(position);
            Glide.with(holder.icon).load(collections.getIconUrl(position)).into(holder.icon);
            holder.name.setText(name);
            boolean added = collections.isAdded(position);
            holder.add.setText(added ? "Added" : "Add");
            holder.add.setEnabled(!added);
            holder.add.setOnClickListener(v -> {
                EmojiCollections.recordAddedCollection(name);
                // The emoji screen rebuilds its tabs on this event.
                EventBus.post("add_collection");
                // Re-read: the collections are parsed with the stored "added" list.
                collections = EmojiCollections.getUnpromotedCollections();
                notifyItemChanged(holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return collections.getCollectionCount();
        }
    }
}
