// Stand-in for the help-desk SDK (not served here): wraps the folder adapter and shows each folder
// in the category row layout (category name above the folder name).
package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CategoryListAdapter extends BaseAdapter {
	private final Context context;
	private final int rowLayout;
	private final FolderListAdapter folders;

	public CategoryListAdapter(Context context, int rowLayout, FolderListAdapter folders) {
		this.context = context;
		this.rowLayout = rowLayout;
		this.folders = folders;
		folders.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return folders.getCount();
	}

	@Override
	public ContentValues getItem(int position) {
		return folders.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return folders.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getAsString("category"));
		((TextView) convertView.findViewById(android.R.id.text2)).setText(getItem(position).getAsString("name"));
		return convertView;
	}
}
