/*
 * Binds each TanMetadataItem into tan_metadata_layout_tablet, the same way MetadataAdapter does,
 * with the key in the left text view and the value in the right, and reuses recycled rows.
 */
package app.activation2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.oblelix.android.R;

import app.stamp.TanMetadataItem;

import java.util.List;

public final class TabletMetadataAdapter extends ArrayAdapter<TanMetadataItem> {

    public TabletMetadataAdapter(Context context, int textViewResourceId, List<TanMetadataItem> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The layout is inflated without a parent, so the root's layout parameters are not
            // applied, and the textViewResourceId passed to the constructor is never used for
            // rows.
            convertView = LayoutInflater.from(getContext()).inflate( R.layout.tan_metadata_layout_tablet, null);
        }

        TanMetadataItem tanMetadata = getItem(position);
        // A null item leaves a recycled row showing its previous text.
        if (tanMetadata != null){
            TextView leftTextView = convertView.findViewById(R.id.tan_meta_data_text_view_left);
            TextView rightTextView = convertView.findViewById(R.id.tan_meta_data_text_view_right);
            leftTextView.setText(tanMetadata.key);
            rightTextView.setText(tanMetadata.value);
        }

    return convertView;
    }
}
