package app.opensource;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.aboutlibraries.R;

import items.BaseItem;

/**
 * Placeholder row shown while the library list is loading.
 */
public final class LoaderItem extends BaseItem {
    /***
     * defines the layoutRes for this OpenSourceItem
     */
    @Override
    public final int getLayoutRes(){
        return R.layout.listloader_opensource;
    }

    /***
     * defines the type defined by this item
     */
    @Override
    public final int getType(){
        return R.id.loader_item_id;
    }

    /***
     * a specific ViewHolder to keep references to your views to help performance improvement
     */
    @Override
    public final RecyclerView.ViewHolder getViewHolder(View v) {
        return new LoaderViewHolder(v);
    }

    /***
     * binds the data of this item onto the viewHolder
     */
    @Override
    public final void bindView(RecyclerView.ViewHolder holder) {
        LoaderViewHolder myHolder = (LoaderViewHolder) holder;
        myHolder.itemView.setSelected(isSelected);
    }

    public static final class LoaderViewHolder extends RecyclerView.ViewHolder {
        public LoaderViewHolder(View view) {
            super(view);
            ProgressBar progress = view.findViewById(R.id.progressBar);
        }
    }
}
