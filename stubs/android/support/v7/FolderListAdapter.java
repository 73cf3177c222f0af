// Stand-in for the help-desk SDK (not served here): the adapter of the knowledge base's folders (rows
// with _id, name and category), as the solution list shows them.
package android.support.v7;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class FolderListAdapter extends BaseAdapter {
	final Context context;
	private final List folders;
	private final String textColumn;

	public FolderListAdapter(Context context, List folders) {
		this(context, folders, "name");
	}

	/** Rows are ContentValues with _id; textColumn names the value each row shows. */
	protected FolderListAdapter(Context context, List rows, String textColumn) {
		this.context = context;
		this.folders = rows;
		this.textColumn = textColumn;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public ContentValues getItem(int position) {
		return (ContentValues) folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getAsLong("_id");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getAsString(textColumn));
		return convertView;
	}
}
