/*
 * Shows each Identifiable's toString in a row with a delete button. A click asks for yes/no
 * confirmation. On yes, the listener hears of the deletion first, then every row with that id is
 * dropped from the data list and the view is refreshed. Rows are recycled through a ViewHolder
 * kept in the row's tag. Each getView retags the button with the item now shown, so a recycled row
 * deletes the item it displays.
 */
package com.tormetra.android.common.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tormetra.android.common.gui.Dialog;
import com.tormetra.android.common.gui.YesNoDialogListener;
import com.tormetra.android.common.poji.Identifiable;
import com.tormetra.android.core.R;
import com.tormetra.android.log.WiLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter for ListEntrys in lists, that can display a delete cross which allows user to delete the entry.
 */
public class IdentifiableDeleteAdapter
        extends ArrayAdapterBase<Identifiable> {

    private final static String LOGTAG = IdentifiableDeleteAdapter.class.getName();

    private final Activity context;
    private final Listener listener;

    public interface Listener {
        void onDelete(Identifiable data);
    }

    public IdentifiableDeleteAdapter(Activity context, List<Identifiable> objects, Listener listener) {
        // The list constructor also stores objects as data, so filtering data below changes the
        // rows shown.
        super(context, R.layout.adapter_deletable_row, objects);
        this.context = context;
        this.listener = listener;
    }

    static class ViewHolder {
        protected TextView text;
        protected ImageButton button;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            view = inflator.inflate(R.layout.adapter_deletable_row, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = view.findViewById(android.R.id.text1);
            viewHolder.button = view.findViewById(R.id.delete);
            // Set once per inflated row; the item is read from the button's tag at click time
            // rather than captured here.
            viewHolder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // view is the clicked delete button, whose tag getView sets to the row's item.
                    final Identifiable identifiable = (Identifiable) view.getTag();
                    WiLog.d(LOGTAG, "onDeleteClicked:tag id=" + identifiable.getId() + ", toString:" + identifiable.toString());

                    // Ask the user to confirm the deletion
                    String title = context.getResources().getString(R.string.delete_really_title);
                    String message = context.getResources().getString(R.string.delete_really_description);
                    Dialog.yesNo(context, title, message, new YesNoDialogListener() {
                        @Override
                        public void onYes() {
                            removeIdentifiable(identifiable);
                        }

                        // Declining leaves the list unchanged.
                        @Override
                        public void onNo() {
                        }
                    });

                }
            });
            view.setTag(viewHolder);
            viewHolder.button.setTag(getData().get(position));
        } else {
            view = convertView;
            ((ViewHolder) view.getTag()).button.setTag(getData().get(position));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.text.setText(getData().get(position).toString());
        return view;
    }

    private void removeIdentifiable(Identifiable identifiable) {
        if(getData() != null && identifiable != null) {
            // The listener is called while the item is still in the data list.
            listener.onDelete(identifiable);

            // Filter identifiable from internal data
            List<Identifiable> tempData = new ArrayList<Identifiable>();
            for(Identifiable temp : getData()) {
                // Matching by id rather than identity drops every row that shares it: with ids
                // [1,2,1], deleting 1 leaves [2].
                if(temp.getId() != identifiable.getId()) {
                    tempData.add(temp);
                }
            }
            // Refilling the same list object keeps data as the list the adapter was built with.
            getData().clear();
            getData().addAll(tempData);

            notifyDataSetChanged();
        }
    }

}
