/*
 * Shows a list of TanMetadataItem entries, putting each item's key and value into the two text
 * views of tan_metadata_layout and reusing recycled row views.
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

public final class MetadataAdapter extends ArrayAdapter<TanMetadataItem> {

    public MetadataAdapter(Context context, int textViewResourceId, List<TanMetadataItem> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The layout is inflated without a parent, so the root's own layout parameters are not
            // applied. The textViewResourceId given to the constructor is not used, because this
            // method inflates its own layout.
            convertView = LayoutInflater.from(getContext()).inflate( R.layout.tan_metadata_layout, null);
        }

        TanMetadataItem tanMetadata = getItem(position);
        // For a null item the view is returned without rebinding, so a recycled row keeps whatever
        // text it showed before.
        if (tanMetadata != null){
            TextView key = convertView.findViewById(R.id.tan_meta_data_text_key);
            TextView value = convertView.findViewById(R.id.tan_meta_data_text_value);
            key.setText(tanMetadata.key);
            value.setText(tanMetadata.value);
    }

    return convertView;
    }
}
